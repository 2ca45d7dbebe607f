/*
 * Platform services the game calls: interstitial ads, opening links, confirm dialogs, package
 * name.
 */
package com.torlatra.defensehome;

public interface Communicator {
    public void showInterstitial();
    public void openURL(String url);
    public void confirm(ConfirmInterface confirm, String text);
    public String getPackage();
}
