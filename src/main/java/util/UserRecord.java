/*
 * Plain holder of four text values; position and points are kept as strings too and stored
 * unchecked.
 */
package util;

public class UserRecord {
    public String posicion;
    public String nombre;
    public String puntos;
    public String avatar;

    public UserRecord(String posicion, String nombre, String puntos, String avatar) {
        this.posicion = posicion;
        this.nombre = nombre;
        this.puntos = puntos;
        this.avatar = avatar;
    }
}
