/*
 * Mutable record for one news entry. id and establishmentId can only be set; title, description,
 * link and urlFile are the fields read back.
 */
package com.lanvaria.Items;

public class ItemNews {
    private String id;
    private String establishmentId;
    private String title;
    private String description;
    /**
     * link and urlFile are separate address texts, both stored as given without checks.
     */
    private String link;
    private String urlFile;

    public void setId(String id) {
        this.id = id;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrlFile() {
        return urlFile;
    }

    public void setUrlFile(String urlFile) {
        this.urlFile = urlFile;
    }
}
