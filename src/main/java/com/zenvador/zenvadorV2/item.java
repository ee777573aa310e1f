/*
 * Holds a display name and an icon resource id, which the getters return and the setters replace.
 */
package com.zenvador.zenvadorV2;

public class item {

    String item;
    int icon;

    public item(String nombre, int icono)
    {
        this.item = nombre;
        this.icon = icono;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String nombre)
    {
        this.item = nombre;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcono(int icono)
    {
        this.icon = icono;
    }
}
