package sj;

/** One app of a group. */
public class GroupingApp {
    private final String id, name, packageName, frontImageUrl, backImageUrl, color;

    public GroupingApp(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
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
