/*
 * Holds a pack's title, image URL and items in final fields; being Serializable lets it travel as
 * an Intent extra.
 */
package models;

import java.io.Serializable;
import java.util.List;

/** A pack: its title, header image URL (may be null) and items, handed to PackListActivity as "pack_extra". */
public class Pack implements Serializable {
    private final String title;
    private final String image;
    private final List<String> items;

    public Pack(String title, String image, List<String> items) {
        this.title = title;
        this.image = image;
        // The list is kept as passed, not copied.
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public List<String> getItems() {
        return items;
    }
}
