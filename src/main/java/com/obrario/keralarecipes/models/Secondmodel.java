/*
 * Carries the detail of one recipe as five strings: total, preparation and cooking times,
 * ingredients and directions. Its fields are package-private, so code outside this package reaches
 * them only through the getters and setters.
 */
package com.obrario.keralarecipes.models;

public class Secondmodel {
    String tottime;
    String preptime;
    String cooktime;
    String ingred;
    String direct;

    /**
     * Callers must keep the order tottime, preptime, cooktime, ingred, direct, because swapped
     * Strings still compile; tottime is stored as given, not computed from the other two times.
     */
    public Secondmodel(String tottime, String preptime, String cooktime, String ingred, String direct) {
        this.tottime = tottime;
        this.preptime = preptime;
        this.cooktime = cooktime;
        this.ingred = ingred;
        this.direct = direct;
    }

    /**
     * Leaves every field null until set.
     */
    public Secondmodel(){
    }
    public String getTottime() {
        return tottime;
    }

    public void setTottime(String tottime) {
        this.tottime = tottime;
    }

    public String getPreptime() {
        return preptime;
    }

    public void setPreptime(String preptime) {
        this.preptime = preptime;
    }

    public String getCooktime() {
        return cooktime;
    }

    public void setCooktime(String cooktime) {
        this.cooktime = cooktime;
    }

    public String getIngred() {
        return ingred;
    }

    public void setIngred(String ingred) {
        this.ingred = ingred;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }
}
