/*
 * Holds one boolean flag, false until setAdded changes it.
 */
package com.garleza.app.goute.entity.Param;

public class H5LunchAlterParam {

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    boolean isAdded;
}
