/*
 * Plain holder for a shopping-list entry. Its four fields are public, so they can be read
 * directly, and each void setter stores exactly one of them.
 */
package com.obrario.keralarecipes.models;

/**
 * One shopping list row: the dish it belongs to (name, image, nextpage) and the ingredient.
 */
public class Thirdmodel {
    public String name,image,nextpage,ingredname;

    /**
     * Leaves every field null until it is set.
     */
    public Thirdmodel() {
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }
    public void setingredname(String ingredname) {
        this.ingredname = ingredname;
    }
}
