/*
 * Holds one video's code, title and channel; parseLink fills them from a slash-separated link.
 */
package com.ixnonor.crafts.others;

/** A video: its code, title and channel, as read from a shared link "code/title/channel". */
public class FavoriteApp {
    private String code = "", title = "", channel = "";

    public void parseLink(String link) {
        // For example, "abc/Title" gives code abc and title Title and leaves channel as it was; a
        // slash inside a title would split it.
        String[] parts = link.split("/");
        code = parts[0];
        if (parts.length > 1) title = parts[1];
        if (parts.length > 2) channel = parts[2];
    }

    public String getCode() { return code; }

    public String getTitle() { return title; }

    public String getChannel() { return channel; }
}
