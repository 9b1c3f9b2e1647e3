/*
 * Keeps a group's name, short description and app list, which GroupingAdapter turns into one row;
 * a null list leaves only name and description.
 */
package sj;

import java.util.ArrayList;

/** A group of apps; apps may be null. */
public class GroupingItem {
    private final String name, shortDescription;
    private final ArrayList<GroupingApp> apps;

    public GroupingItem(String id, String name, String shortDescription, String imageUrl, ArrayList<GroupingApp> apps) {
        this.name = name;
        this.shortDescription = shortDescription;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public ArrayList<GroupingApp> getApps() {
        return apps;
    }
}
