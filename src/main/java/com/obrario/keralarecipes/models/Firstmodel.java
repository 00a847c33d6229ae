/*
 * Carries the summary of one recipe entry as seven strings: a name, an image reference, a
 * next-page value, a time, and user counts and ratings kept as text rather than numbers. It can be
 * filled all at once through the constructor or field by field through setters, and its fields are
 * public as well.
 */
package com.obrario.keralarecipes.models;

public class Firstmodel {
    public String name,image,nextpage,time,cooked_users,avg_rating,rated_users;
    /**
     * All arguments are String and are assigned in the listed order, so swapping two of them still
     * compiles but puts values in the wrong fields.
     */
    public Firstmodel(String name, String image, String nextpage, String time, String cooked_users, String avg_rating, String rated_users) {
        this.name = name;
        this.image = image;
        this.nextpage = nextpage;
        this.time = time;
        this.cooked_users=cooked_users;
        this.avg_rating=avg_rating;
        this.rated_users=rated_users;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public Firstmodel() {
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getNextpage() {
        return nextpage;
    }
    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCooked_users() {
        return cooked_users;
    }

    public void setCooked_users(String cooked_users) {
        this.cooked_users = cooked_users;
    }

    /**
     * Returned exactly as stored, so callers that need a number must parse it and handle text that
     * is not numeric.
     */
    public String getAvg_rating() {
        return avg_rating;
    }

    public void setAvg_rating(String avg_rating) {
        this.avg_rating = avg_rating;
    }

    public String getRated_users() {
        return rated_users;
    }

    public void setRated_users(String rated_users) {
        this.rated_users = rated_users;
    }
}
