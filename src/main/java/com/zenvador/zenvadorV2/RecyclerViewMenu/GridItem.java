/*
 * Holds one immutable text label, set at construction and read through getLabel.
 */
package com.zenvador.zenvadorV2.RecyclerViewMenu;

public class GridItem {

    private String label;

    public GridItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
