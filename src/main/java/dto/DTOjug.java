/*
 * Plain mutable holder for one player row; JugsItemAdapter shows imagen as the avatar index,
 * puntos, and a ready mark only when listo is 1.
 */
package dto;

public class DTOjug {
    public String nombre;
    public int imagen;
    public String x;
    public int listo;
    public int puntos;

    public DTOjug(String nombre, int imagen, String x, int listo, int puntos) {
        this.nombre = nombre;
        this.imagen = imagen;
        this.x = x;
        this.listo = listo;
        this.puntos = puntos;
    }
}
