/*
 * Mutable bean for one article, filled through setters and read through getters. The paragraph and
 * image lists are kept as the given ArrayList objects and returned as List without copying, so a
 * caller's later changes show in the item.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;
import java.util.List;

/** An article of the feed: title, author, id, header image, hashtags (JSON text), paragraphs, paragraph images and share link. */
public class ArticleItem {
    /**
     * Every field stays null until its setter runs. tags has a setter but no getter here.
     */
    private String title, author, id, image, tags, shortLink;
    private ArrayList<String> paragraphs, images;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public void setTags(String tags) { this.tags = tags; }

    public List<String> getParagraphs() { return paragraphs; }

    public void setParagraphs(ArrayList<String> paragraphs) { this.paragraphs = paragraphs; }

    public List<String> getImages() { return images; }

    public void setImages(ArrayList<String> images) { this.images = images; }

    public String getShortLink() { return shortLink; }

    public void setShortLink(String shortLink) { this.shortLink = shortLink; }
}
