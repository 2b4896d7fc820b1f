/*
 * Holds one game's state as public fields: shared scalars plus per-player arrays sized by the
 * constructor's player count.
 */
package log;

public class Partida
{
   
   public int id_jug; 
   public int habla; 
   public int mano;
   public int fase;
   public int ultimoGana;
   public int inicial;
   public int triunfo;
   
   private int NUM_JUGS; 
   public String[] nombres;
   public int[] puntos;
   public int[] prestigios;
   public int[] imagenes;
   public int[] listos;
   
   public int gana;
   public int num_velocidad;
   
   public Partida(int _NUM_JUGS) 
   {
      NUM_JUGS = _NUM_JUGS;
      // Each array has one slot per player; the int slots start at 0 and the names start null
      // until set.
      nombres = new String[NUM_JUGS];
   	puntos = new int[NUM_JUGS];
   	prestigios = new int[NUM_JUGS];
   	imagenes = new int[NUM_JUGS];
   	listos = new int[NUM_JUGS];
   }
}
