// Stand-in for the host game bridge's keep-marker (com.jalveren.gamesdk): a marker interface with no members.
package com.jalveren.gamesdk.constants;

public interface NotProguard {
}
