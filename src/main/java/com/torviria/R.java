package com.torviria;

public final class R {
		
	
	public static final class string { // R.string
		public static final int app_name = 0x7f070017;
		
	}
	
	
	
	
	
	
}
