/*
 * Keeps an app's name, package name and colour string; GroupingAdapter shows the name, tints with
 * the colour and launches with the package name.
 */
package sj;

/** One app of a group. */
public class GroupingApp {
    private final String name, packageName, color;

    public GroupingApp(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.name = name;
        this.packageName = packageName;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getColor() {
        return color;
    }
}
