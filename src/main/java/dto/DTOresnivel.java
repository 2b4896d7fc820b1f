/*
 * Plain holder of five counters with no logic of its own; the constructor stores each value as
 * given, unchecked.
 */
package dto;

public class DTOresnivel {
    public int num_manos;
    public int puntos;
    public int dif_puntos;
    public int narrastre;
    public int nbazas;

    public DTOresnivel(int num_manos, int puntos, int dif_puntos, int narrastre, int nbazas) {
        this.num_manos = num_manos;
        this.puntos = puntos;
        this.dif_puntos = dif_puntos;
        this.narrastre = narrastre;
        this.nbazas = nbazas;
    }
}
