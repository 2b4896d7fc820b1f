/*
 * Plain holder for one chat line; ChatItemAdapter shows ima as an avatar index beside nombre and
 * mensaje.
 */
package dto;

public class DTOmensajes {
    public String nombre;
    public int ima;
    public String mensaje;

    public DTOmensajes(String nombre, int ima, String mensaje) {
        this.nombre = nombre;
        this.ima = ima;
        this.mensaje = mensaje;
    }
}
