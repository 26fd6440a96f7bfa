/*
 * Holds the profile's name and e-mail for reading. imgPrefile can be set but has no getter, so it
 * is never read back through this class.
 */
package com.lanvaria.Items;

public class ItemProfile {
    private String name;
    private String email;
    private String imgPrefile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImgPrefile(String imgPrefile) {
        this.imgPrefile = imgPrefile;
    }
}
