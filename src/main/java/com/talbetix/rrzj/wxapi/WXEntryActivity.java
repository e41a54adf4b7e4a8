package com.talbetix.rrzj.wxapi;

import com.dalvotia.wxapi.HTWXEntryActivity;

/**
 * 微信回调入口Activity
 */
public class WXEntryActivity extends HTWXEntryActivity {

}
