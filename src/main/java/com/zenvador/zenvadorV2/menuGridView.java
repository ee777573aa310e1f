/*
 * Wraps one image resource id and keeps a static ITEMS array of menu entries. getItem searches
 * that array by id and returns null when no entry matches; ITEMS must be assigned first.
 */
package com.zenvador.zenvadorV2;

public class menuGridView {
    public static menuGridView[] ITEMS;
    private int idImage;

    public menuGridView(int idImage){
        this.idImage = idImage;
    }
    public int getIdImage() {
        return idImage;
    }

    public static menuGridView getItem (int idImage){
        for (menuGridView item : ITEMS){
            if (item.getIdImage() == idImage){
                return item;
            }
        }
        return null;
    }
}
