/*
 * Plain holder for one adventure level's rules; the level intro dialog lists num_manos and whether
 * reintento allows retries, as V_IndTest checks against the first level.
 */
package dto;

public class DTOnivel {
    public int nivel;
    public int num_manos;
    public int dif_puntos;
    public int puntos;
    public boolean reintento;
    public boolean conarrastre;
    public int num_bazas;
    public int grupo;

    /**
     * All arguments are stored as given, with no range or consistency checks.
     */
    public DTOnivel(int nivel, int num_manos, int dif_puntos, int puntos, boolean reintento,
            boolean conarrastre, int num_bazas, int grupo) {
        this.nivel = nivel;
        this.num_manos = num_manos;
        this.dif_puntos = dif_puntos;
        this.puntos = puntos;
        this.reintento = reintento;
        this.conarrastre = conarrastre;
        this.num_bazas = num_bazas;
        this.grupo = grupo;
    }
}
