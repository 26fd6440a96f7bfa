/*
 * A plain profile record whose fields are public, so they can be read directly, while only setters
 * are offered for writing. Every value is text, including the birth date and gender, and none is
 * checked or converted.
 */
package com.lanvaria.Models;

/**
 * The signed-in user's profile. PreferencesUser reads these public fields directly when it saves
 * the session; a null id leaves the user a guest.
 */
public class User {

    public String id;
    public String dni;
    public String name;
    public String lastName;
    public String cellPhone;
    /**
     * Kept as whatever text is set; no date format is enforced.
     */
    public String birthDate;
    public String gender;
    public String photo;
    public String email;

    public void setId(String id) {
        this.id = id;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
