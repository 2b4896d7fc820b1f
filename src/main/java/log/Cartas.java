package log;

import java.util.ArrayList;
import java.util.Random;

public class Cartas
{

   /* ibazas guarda las bazas de cada jugador */
   public ArrayList< ArrayList<String> > ibazas = new ArrayList<ArrayList<String>>();
   
   private int NUM_JUGS;
   
   boolean seleccionada0;
   boolean seleccionada1;
   boolean seleccionada2;

   /* icartas guarda el orden barajado (índices de imazo) e imazo los nombres de las cartas */
   public String[] icartas;
   /**
    * Names here are bare, number plus suit letter such as "5o", and imanos copies them. mano and
    * the bazas use the "carta_" prefixed form instead.
    */
   public String[] imazo;
   public int[] manos; //Array con el numero de cartas en mano de cada jugadors
   /* Array de NUM_JUGS*3 con las cartas en mano de los jugadores, indicadas por los valores de palo y numero */
   public String[][] imanos;
   
   /**
    * Entries are prefixed tags such as "carta_5o", and " " marks an empty slot. They start as
    * null, so numeroCartas and the sort methods need all three set first.
    */
   public String[] mano;
   /**
    * Table cards in play order from the trick opener, with " " as a free slot. Occupied slots must
    * form a prefix, since actualizaJuegoInd writes at index numeroEnJuego().
    */
   public String[] juego;
   
   public int indiceActual; //Justo antes de reparte mas cartas, indice para saber por dónde cogerlas
   
   /**
    * Only the selection flags, manos, mano and juego are allocated here. iniciaCartasInd must run
    * before any method touching icartas, imazo, imanos or ibazas.
    */
   public Cartas(int _NUM_JUGS) {
      NUM_JUGS = _NUM_JUGS;
      seleccionada0=false; seleccionada1=false; seleccionada2=false;
      manos = new int[NUM_JUGS];
      mano = new String[3];
      juego = new String[NUM_JUGS];
      indiceActual = 0;
      for(int i=0; i<NUM_JUGS; i++) 
         juego[i] = " ";
   }
   
   /**
    * Returns the lowest selected slot if several flags are set, -1 if none.
    */
   public int dameCartaSeleccionada() {
      if(seleccionada0) return 0;
      else if(seleccionada1) return 1;
      else if(seleccionada2) return 2;
      else return -1;
   }
   
   public boolean hayCartaSeleccionada() {
      if(seleccionada0||seleccionada1||seleccionada2) return true;
      else return false;
   }
   
   public int numeroCartas() {
      int c = 0;
      for(int i=0; i<3; i++) 
         if(!mano[i].equals(" ")) c+=1;
      return c;
   }
   
   public int numeroEnJuego() {
      int c = 0;
      for(int i=0; i<NUM_JUGS; i++) 
         if(!juego[i].equals(" ") && !juego[i].equals("-")) c+=1;
      return c;
   }
   
   /* Siempre devuelve false */
   public boolean puedeTirar() {
      return false;
   }
   
   /* Siempre devuelve false */
   public boolean puedeTirarCarta(String tagcarta) {
      return false;
   }
   
   public void setCartaSeleccionada(int which, boolean seleccionada) {
      if(which==0) seleccionada0 = seleccionada;
      else if(which==1) seleccionada1 = seleccionada;
      else if(which==2) seleccionada2 = seleccionada;
   }
   
   /* Devuelve el valor numérico más el palo */
   public int dameNumeroPalo(String carta) {
      // An empty " " slot counts as 0, below any card.
      if(carta.equals(" ")) return 0;
      int np = 0;
      int palo = damePalo(carta), num = 0;
      if(palo==0) np = 1;      //palo = 0 - espadas, 1 - oros, 2 - bastos, 3 - copas
      else if(palo==1) np = 100;
      else if(palo==2) np = 2000;
      else if(palo==3) np = 30000;
      // Tags carry a six-character prefix before the number and end in the suit letter, so
      // "carta_12e" yields "12". The suit factor keeps suits apart: espadas 1..12, oros 100..1200,
      // bastos 2000..24000, copas 30000..360000. Sorting by this value therefore groups by suit
      // first, e.g. "carta_3o" gives 300.
      CharSequence subS = carta.subSequence(6, carta.length()-1); //carta.length() -1, como vamos a usar número, último caracter es el palo
      num = Integer.parseInt(subS.toString());
      return num*np;
   }
   
   /* Devuelve solo el valor numérico */
   public int dameNumero(String carta) {
      // Requires the six-character prefix; a bare name such as "7o" is too short and subSequence
      // throws.
      if(carta.equals(" ")) return 0;
      int num = 0;
      CharSequence subS = carta.subSequence(6, carta.length()-1); //carta.length() -1, como vamos a usar número, último caracter es el palo
      num = Integer.parseInt(subS.toString());
      return num;
   }
   
   /* Devuelve el número de palo: 0 espadas, 1 oros, 2 bastos, 3 copas */
   public int damePalo(String carta) {
      int palo = 0;
      // Only the last character is read, so prefixed and bare tags both work. Anything other than
      // e, o or b, including the empty " " slot, counts as copas (3).
      if(carta.charAt(carta.length()-1)=='e') palo = 0;              //espadas
      else if(carta.charAt(carta.length()-1)=='o') palo = 1;         //oros
      else if(carta.charAt(carta.length()-1)=='b') palo = 2;         //bastos
      else palo = 3;                                                   //copas
      return palo;
   }

   /* Ordena el ArrayList de cartas de tal manera que las vacías quedan al final */
   public void ordenaCartasVacias() {
      // Each swap takes mano[i] as it is at call time, so cards can reorder: [" ", a, b] becomes
      // [b, a, " "].
      for(int i=0; i<2; i++) {
         if(mano[i].equals(" ")) {
            for(int j=i+1; j<3; j++) 
               if(!mano[j].equals(" ")) 
                  intercambiaCartas(mano[i],mano[j],i,j);
         }
      }
   }
   
   /* Ordena el ArrayList de cartas de tal manera que se quede de menor a mayor*/
   public void ordenaCartasNumero() {
      // Empty slots are skipped rather than moved, so running ordenaCartasVacias first gives a
      // hand fully ordered by number.
      for(int i=0; i<2; i++) {
         if(!mano[i].equals(" ")) {
            for(int j=i+1; j<3; j++) 
               if(!mano[j].equals(" ")){
                  if(dameNumero(mano[i]) > dameNumero(mano[j]))
                     intercambiaCartas(mano[i],mano[j],i,j);
               }
         }
      }
   }
   
   /* Ordena el ArrayList de cartas de tal manera que se quede de menor a mayor, dando prioridad al palo sobre el número (espadas, oros, bastos, copas)*/
   public void ordenaCartasNumeroPalo() {
      for(int i=0; i<2; i++) {
         if(!mano[i].equals(" ")) {
            for(int j=i+1; j<3; j++) 
               if(!mano[j].equals(" ")){
                  if(dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[j]))
                     intercambiaCartas(mano[i],mano[j],i,j);
               }
         }
      }
   }

   /* Intercambia posición de dos cartas en mano: pos1 recibe la de pos2 y pos2 recibe tag1 */
   public void intercambiaCartas(String tag1, String tag2, int pos1, int pos2) {
      // For a true swap tag1 must be mano[pos1]; mano[pos2] is read from the array, not from tag2.
      String tag = tag1;
      mano[pos1] = mano[pos2];
      mano[pos2] = tag;
   }

   /**************************************************************************************************/
   /*                                                                                                */
   /*                                    METODOS DE USO INDEPENDIENTE                                */
   /*                                                                                                */
   /**************************************************************************************************/
    
   /* Inicia las cartas, el mazo y las manos para un uso independiente */   
   public void iniciaCartasInd() {
      //Declaro un arrayList que almacenará cuatro arrayList, uno por jugador
      ibazas = new ArrayList< ArrayList<String> >();
      ibazas.add(new ArrayList<String>()); 
      ibazas.add(new ArrayList<String>());
      ibazas.add(new ArrayList<String>()); 
      ibazas.add(new ArrayList<String>());
   
      icartas = new String[40];
      imazo = new String[40];
      imanos = new String[NUM_JUGS][3]; 
   
      imazo[0]="1e"; imazo[1]="1o"; imazo[2]="1b"; imazo[3]="1c"; 
      imazo[4]="2e"; imazo[5]="2o"; imazo[6]="2b"; imazo[7]="2c"; 
      imazo[8]="3e"; imazo[9]="3o"; imazo[10]="3b"; imazo[11]="3c"; 
      imazo[12]="4e"; imazo[13]="4o"; imazo[14]="4b"; imazo[15]="4c"; 
      imazo[16]="5e"; imazo[17]="5o"; imazo[18]="5b"; imazo[19]="5c"; 
      imazo[20]="6e"; imazo[21]="6o"; imazo[22]="6b"; imazo[23]="6c"; 
      imazo[24]="7e"; imazo[25]="7o"; imazo[26]="7b"; imazo[27]="7c";
      imazo[28]="10e"; imazo[29]="10o"; imazo[30]="10b"; imazo[31]="10c";
      imazo[32]="11e"; imazo[33]="11o"; imazo[34]="11b"; imazo[35]="11c";
      imazo[36]="12e"; imazo[37]="12o"; imazo[38]="12b"; imazo[39]="12c";
   
      icartas[0] = " "; icartas[1] = " "; icartas[2] = " "; icartas[3] = " "; icartas[4] = " "; icartas[5] = " "; icartas[6] = " "; icartas[7] = " "; icartas[8] = " "; icartas[9] = " "; 
      icartas[10] = " "; icartas[11] = " "; icartas[12] = " "; icartas[13] = " "; icartas[14] = " "; icartas[15] = " "; icartas[16] = " "; icartas[17] = " "; icartas[18] = " "; icartas[19] = " ";
      icartas[20] = " "; icartas[21] = " "; icartas[22] = " "; icartas[23] = " "; icartas[24] = " "; icartas[25] = " "; icartas[26] = " "; icartas[27] = " "; icartas[28] = " "; icartas[29] = " "; 
      icartas[30] = " "; icartas[31] = " "; icartas[32] = " "; icartas[33] = " "; icartas[34] = " "; icartas[35] = " "; icartas[36] = " "; icartas[37] = " "; icartas[38] = " "; icartas[39] = " ";
      
      for(int i=0; i<NUM_JUGS; i++) 
         for(int j=0; j<3; j++) imanos[i][j] = " ";
   }
   
   /* Tenemos que barajar las cartas en orden aleatorio */
   public void barajaCartasInd() {
      //random tiene que generar desde cero hasta 39
      int rand = 0;
      // Random indices already present are discarded, so the 40 slots end up holding each index
      // 0..39 exactly once. Draws are rejected more often as the deck fills.
      while(quedanHuecosInd()) {
         rand = 0 + new Random().nextInt(40);
         if(!yaEstaCartaInd(rand)) insertaCartaInd(rand);
      }
   }
   
   /* Reparte las cartas iniciales, debe ser usado siempre después del barajado (si no la actualización de manos no es correcta) */
   public void reparteCartas() {
      // Every icartas entry must already be a number, since parseInt of the free-slot marker " "
      // throws NumberFormatException. Player p receives shuffled positions 3p..3p+2; with four
      // players indiceActual ends at 12. At most four players are dealt.
      for(int i=0; i<3; i++) imanos[0][i] = imazo[Integer.parseInt(icartas[i])];
      indiceActual = 3;
      if(NUM_JUGS>1) {
         for(int i=3, j=0; i<6; i++, j++) imanos[1][j] = imazo[Integer.parseInt(icartas[i])];
         indiceActual+=3;
      }
      if(NUM_JUGS>2) {  
         for(int i=6, j=0; i<9; i++, j++) imanos[2][j] = imazo[Integer.parseInt(icartas[i])];
         indiceActual+=3;
      }
      if(NUM_JUGS>3) {
         for(int i=9, j=0; i<12; i++, j++) imanos[3][j] = imazo[Integer.parseInt(icartas[i])];
         indiceActual+=3;
      }
   }
   
   /* Reparte una carta nueva a cada jugador, si se puede */
   public void reparteMasCartas() {
      // "-" marks a slot emptied by a played card, and each player's first such slot receives the
      // next deck position. manos and indiceActual advance once per player even when no slot held
      // "-". indiceActual plus the number of players must stay within the 40 entries of icartas.
      boolean salida_bucle = false;
      for(int i=0; i<3&&salida_bucle==false; i++) 
         if(imanos[0][i].equals("-")) {
            imanos[0][i] = imazo[Integer.parseInt(icartas[indiceActual])]; 
            salida_bucle = true;
         }
      manos[0]++;
      indiceActual++;
      if(NUM_JUGS>1) {
         salida_bucle = false; 
         for(int i=0; i<3&&salida_bucle==false; i++)  
            if(imanos[1][i].equals("-")) {
               imanos[1][i] = imazo[Integer.parseInt(icartas[indiceActual])]; 
               salida_bucle = true;
            }
         manos[1]++;
         indiceActual++;
      }
      if(NUM_JUGS>2) {
         salida_bucle = false;
         for(int i=0; i<3&&salida_bucle==false; i++)   
            if(imanos[2][i].equals("-")) {
               imanos[2][i] = imazo[Integer.parseInt(icartas[indiceActual])];
               salida_bucle = true;
            } 
         manos[2]++;
         indiceActual++;
      }
      if(NUM_JUGS>3) {
         salida_bucle = false;
         for(int i=0; i<3&&salida_bucle==false; i++) 
            if(imanos[3][i].equals("-")) { 
               imanos[3][i] = imazo[Integer.parseInt(icartas[indiceActual])];
               salida_bucle = true;
            }
         manos[3]++;
         indiceActual++;
      }
   }
   
   /* Inserta una carta en icartas, indica en el array qué hueco ocupa */
   public void insertaCartaInd(int rand) {
      for(int i=0; i<40; i++) { 
         if(icartas[i].equals(" ")) {
            // Setting i to 40 stops after the first free slot is filled. If no slot is free,
            // nothing is stored.
            icartas[i]=rand+""; i=40;
         }
      }
   }
   
   /* Comprueba que la carta rand ya está insertada en el array, para evitar insertarla dos veces */
   public boolean yaEstaCartaInd(int rand) {
      boolean yaesta = false;
   
      for(int i=0; i<40&&!yaesta;i++) { 
         if(icartas[i].equals(rand+"")) yaesta = true;
      }
   
      return yaesta;
   }
   
   /* Comprueba que queda algún hueco libre para nuevas cartas */
   public boolean quedanHuecosInd() {
      boolean quedan = false;
   
      for(int i=0; i<40&&!quedan;i++) { 
         if(icartas[i].equals(" ")) quedan = true;
      }
   
      return quedan;
   }
   
   /* Devuelve la posición del 5 de oros en la mano, -1 si no está */
   public int posicionCincoOrosInd(String[] mano) {
      int pos = -1;
      for(int i=0; i<mano.length&&pos==-1;i++) {
         if(mano[i].equals("5o")) pos = i;
      }
      return pos;
   }
   
   /* Comprueba quien tiene el 5 de oros, para saber quién empieza */
   public int quienEmpiezaInd() {
      int yo = -1;
      // Reads imanos[0..3], so it assumes four dealt hands. Returns -1 if no hand holds "5o".
      for(int i=0; i<4&&yo==-1; i++) {
         if(posicionCincoOrosInd(imanos[i]) != -1) yo = i;
      }
      return yo;
   }
   
   /* Indica quién es el ganador de al baza 
   * palo solicitado indica el palo que se pide
   * palo al que se responde no tiene por qué ser el palo solicitado */
   public int quienGanaBaza(int ind_inicio, int triunfo, int palo_solicitado) {
      // juego[0] holds the card of the player who opened the trick and juego[i] the card of the
      // i-th player after. When i_jug_pierde is set, card i becomes the best so far. Trump beats
      // non-trump, the requested suit beats other suits, and two cards of neither suit leave the
      // earlier card best.
      int mejor=0;
   
      //Recorremos las cartas encima de mesa para ver cuál es la mejor, empezando por la segunda
      for(int i=1; i<NUM_JUGS; i++) {
         boolean i_jug_pierde = false;
         //Comprobaciones para ver quién es la mejor carta sobre la mesa y quién gana la baza
         if(damePalo(juego[i])==triunfo && damePalo(juego[mejor])==triunfo) {
            // Ranks compare in traduceNumeroInd order, so an ace (10) beats a three (9), which
            // beats a king (8).
            i_jug_pierde = traduceNumeroInd(dameNumero(juego[i])) > traduceNumeroInd(dameNumero(juego[mejor]));
         } else if(damePalo(juego[i])!=triunfo && damePalo(juego[mejor])!=triunfo) {
            if(damePalo(juego[i])==palo_solicitado && damePalo(juego[mejor])==palo_solicitado) {
               i_jug_pierde = traduceNumeroInd(dameNumero(juego[i])) > traduceNumeroInd(dameNumero(juego[mejor]));
            } else if(damePalo(juego[i])==palo_solicitado || damePalo(juego[mejor])==palo_solicitado){
               i_jug_pierde = (damePalo(juego[i])==palo_solicitado);
            }
         } else {
            i_jug_pierde = (damePalo(juego[i])==triunfo);
         }
         //Si se cumple la condición hay que cambiar mejor = i
         if(i_jug_pierde) mejor = i;
      } //Fin del for
      
      //Calculo la posición respecto al jugador que inició la baza
      
      int gana = (ind_inicio + mejor)%NUM_JUGS;
      // mejor is an offset from the opener. With ind_inicio 2, mejor 3 and four players the winner
      // is (2+3)%4 = 1.
      return gana;     
   }
   
   /* Limpia el array de mesa */
   public void quitaTodasJuego() {
      for(int i=0; i<NUM_JUGS; i++)    
         juego[i] = " ";
   }
   
   /* Comprueba si un jugador tiene alguna carta de un tipo de palo determinado */
   public boolean tieneDePaloInd(int palo, int jug) {
      // A suit of -1 matches no card.
      if(palo==-1) return false;
      boolean tiene = false;
      for(int i=0; i<3;i++) 
         if(!imanos[jug][i].equals(" ")&&!imanos[jug][i].equals("-")&&damePalo(imanos[jug][i])==palo) tiene = true;
      return tiene;
   }
   
   /* Devuelve la última posición de la mano con una carta del palo, 0 si no hay ninguna */
   public int dameDePaloInd(int palo, int jug) {
      // Slot 0 is returned both when it matches and when nothing does, so check tieneDePaloInd
      // first.
      int pos = 0;
      for(int i=0; i<3; i++) if(!imanos[jug][i].equals(" ")&&!imanos[jug][i].equals("-")&&damePalo(imanos[jug][i])==palo) pos=i;
      return pos;
   }
   
   /* Comprueba si un jugador tiene alguna carta de un tipo de palo determinado */
   public boolean tieneDePalo(int palo, int x) {
      if(palo==-1) return false;
      boolean tiene = false;
      for(int i=0; i<3;i++) 
         if(!mano[i].equals(" ")&&!mano[i].equals("-")&&damePalo(mano[i])==palo) tiene = true;
      return tiene;
   }
      
   /* Devuelve la última posición de la mano con una carta del palo, 0 si no hay ninguna */
   public int dameDePalo(int palo, int x) {
      int pos = 0;
      for(int i=0; i<3; i++) if(!mano[i].equals(" ")&&!mano[i].equals("-")&&damePalo(mano[i])==palo) pos=i;
      return pos;
   }
   
   /* Coloca la carta en la mesa, en el primer hueco libre */
   public void actualizaJuegoInd(String tag) {
      juego[numeroEnJuego()] = tag;
   }
   
   /* Actualiza la mano del jugador, quitando la carta que acaba de jugar */
   public void actualizaManoInd(String tag, int jug) {
      //Actualización de imano de la máquina
      for(int i=0; i<3; i++)
         if(imanos[jug][i].equals(tag)) imanos[jug][i] = "-";
         
      //Para el jugador 0 se quita también de la mano
      if(jug==0) for(int i=0; i<3; i++)
         if(!mano[i].equals(" ")&&mano[i].substring(6).equals(tag)) {
            // imanos hold bare names and mano prefixed tags, so six characters are stripped before
            // comparing. Every matching slot is cleared.
            mano[i] = " ";
         }
   }
         
   /* Quita juego una baza entera */
   public void actualizaJuegoQuitaBaza(ArrayList<String> _ibaza) {
      // juego is replaced by a fresh array of the same size with the remaining cards packed to
      // the front.
      String[] v_s = new String[juego.length];
      
      for(int i=0; i<juego.length; i++) v_s[i] = " ";
      int j = 0;
      for(int i=0; i<juego.length; i++) {
         if(!juego[i].equals(" ")      && !estaEnBaza(juego[i],_ibaza)) {
            v_s[j] = juego[i]; j++;
         }
      }
      juego = v_s;
   }
   
   /* Comprueba si la carta está en la baza */
   public boolean estaEnBaza(String tag, ArrayList<String> _ibaza) {
      boolean esta = false;
      for(int i=0; i<_ibaza.size()&&!esta; i++) if(_ibaza.get(i).equals(tag)) esta = true;
      return esta;
   }
   
   /**************************************************************************************************/
   /*                                                                                                */
   /*                                    METODOS PARA LA INTELIGENCIA ARTIFICIAL                     */
   /*                                                                                                */
   /**************************************************************************************************/

   /* Devuelve el número de cartas que tiene un jugador */
   public int numeroCartasInd(int jug) {
      int j = 0;
      for(int i=0; i<3; i++) 
         if(!imanos[jug][i].equals("-")&&!imanos[jug][i].equals(" ")) j++;
      return j;
   }
   
   /* Devuelve los puntos que va a ganar un jugador */
   public int puntosGanaInd(int jug) {
      int ganar = 0;
      // Sums the cards still held by every other player, over four hands.
      for(int i=0; i<4; i++) {
         if(i != jug) ganar += numeroCartasInd(i);
      }
      return ganar;
   }
   
   /* Devuelve el número de bazas de un jugador */
   public int numeroBazasInd(int jug) {
      int numero = 0;
      // Entries equal to "-" are not counted.
      for(int i=0; i<ibazas.get(jug).size(); i++) 
         if(!ibazas.get(jug).get(i).equals("-"))
            numero++;
      return numero;
   }
   
   /* Guarda las bazas en el ArrayList */
   public void guardaBazas(ArrayList<String> _ibaza, int jug) {
      ArrayList<String> _ibazas = ibazas.get(jug);
      for(int i=0; i<_ibaza.size(); i++) 
         _ibazas.add(_ibaza.get(i));
      ibazas.set(jug,_ibazas);
   }

   /* Indica si hay alguna combinación de las cartas de baza_num que, sumada a _ultima, dé un resultado de 15 */
   public boolean combinaBaza(ArrayList<Integer> baza_num, ArrayList<Integer> combinadas, int suma, boolean hecho_combinar, int _ultima) {
     
      // Backtracking search. combinadas must be as long as baza_num, with 1 marking a card already
      // in the current sum. baza_num must be non-empty, since get(0) is read before the loop
      // condition. On success the used cards stay marked 1; on failure every mark set here is
      // undone. Example: baza_num [3,5,2], _ultima 7: 3 gives 10, then 5 gives 15, returning true
      // with entries 0 and 1 marked.
      int i = 0;
      do {
         //Si no me paso de 15 y la carta no está usada, la sumo
         if(suma+baza_num.get(i) <= 15 && combinadas.get(i)!=1) 
            {
            suma += baza_num.get(i); combinadas.set(i,1);
            if(suma + _ultima == 15) {
               hecho_combinar = true;
               System.out.println("EXITO");
               return true;
            }
            // The recursive call restarts at index 0 and skips marked cards, so one subset can be
            // reached in several orders.
            hecho_combinar = combinaBaza(baza_num, combinadas, suma, hecho_combinar, _ultima);
            if(hecho_combinar) return true;
            //No ha salido: se deshace y se prueba con la siguiente
            suma -= baza_num.get(i); combinadas.set(i,0);
         }
         i++;
      } while(!hecho_combinar && i<baza_num.size());
      return hecho_combinar;
   }
   
   /* Comprueba si las cartas en mesa suman 15 */
   public boolean tieneEscoba() { 
      // Sums translated strengths, not face values, so an ace counts 10 and a king 8.
      int npm = numeroEnJuego(); //cartas encima de mesa
      boolean hecha_escoba = false;
      int suma = 0;
      for(int i=0; i<npm; i++) 
         suma += traduceNumeroInd(dameNumero(juego[i]));
      if(suma==15) hecha_escoba = true;
      return hecha_escoba;
   }
   
   public int empatanBazasNumCartas() {
      // Strict > keeps the lowest index on ties. Returns the shared maximum if another player also
      // has it, else -1. Sizes [5,8,8,2] give 8, and four empty lists give 0.
      int ganador=0,max=0;
      
      //Hallar ganador
      for(int j=0; j<4; j++) {
         if(ibazas.get(j).size()>max) {
            max = ibazas.get(j).size();
            ganador = j;
         }
      }
      
      //Hallar empates
      int empate = -1; //-1 no hay empate
      for(int i=0; i<4; i++) 
         if(ganador!=i && ibazas.get(i).size()==max)
            empate = max;
      
      //-1 no hay empate
      return empate;
   }
   
   public int empatanBazasNumSietes() {
      // Same scheme as empatanBazasNumCartas, counting sevens; numeroDeSietes is recomputed on
      // every comparison.
      int ganador=0;
      int mayor_numero_sietes=0;
      
      //Hallar ganador
      for(int j=0; j<4; j++) {
         if(numeroDeSietes(j)>mayor_numero_sietes) {
            mayor_numero_sietes = numeroDeSietes(j);
            ganador = j;
         }
      }
      
      //Hallar empates
      int empate = -1; //-1 no hay empate
      for(int i=0; i<4; i++) 
         if(ganador!=i && numeroDeSietes(i)==mayor_numero_sietes)
            empate = mayor_numero_sietes;
      
      //-1 no hay empate
      return empate;
   }
   
   /* Devuelve el número de sietes en bazas del jugador */
   public int numeroDeSietes(int jug) {
      int nsietes = 0;
      // Baza entries must be prefixed tags, since dameNumero strips six characters.
      for(int i=0,valor=0; i<ibazas.get(jug).size(); i++) {
         valor = dameNumero(ibazas.get(jug).get(i));
         if(valor==7) nsietes++;
      }
      return nsietes;
   }
   
   public int empatanBazasNumOros() {
      int ganador=0;
      int mayor_numero_oros=0;
      
      //Hallar ganador
      for(int j=0; j<4; j++) {
         if(numeroDeOros(j)>mayor_numero_oros) {
            mayor_numero_oros = numeroDeOros(j);
            ganador = j;
         }
      }
      
      //Hallar empates
      int empate = -1; //-1 no hay empate
      for(int i=0; i<4; i++) 
         if(ganador!=i && numeroDeOros(i)==mayor_numero_oros)
            empate = mayor_numero_oros;
      
      //-1 no hay empate
      return empate;
   }
   
   /* Devuelve el número de oros en bazas del jugador */
   public int numeroDeOros(int jug) {
      int noros = 0;
      for(int i=0,valor=0; i<ibazas.get(jug).size(); i++) {
         valor = damePalo(ibazas.get(jug).get(i));
         if(valor==1) noros++;
      }
      return noros;
   }
 
   /* Devuelve quiénes son los que tienen el mayor número de cartas, para lidiar con los empates */
   public ArrayList<Integer> quienesEmpatanNumCartas(int empate) {
      // Pass the value returned by the matching empatan method; -1 yields an empty list.
      ArrayList<Integer> jugs_empatan = new ArrayList<Integer>();
      //Hallar empates
      for(int i=0; i<4; i++) 
         if(ibazas.get(i).size()==empate)
            jugs_empatan.add(i);
      return jugs_empatan;
   }
   
   /* Devuelve quiénes son los que tienen el mayor número de sietes, para lidiar con los empates */
   public ArrayList<Integer> quienesEmpatanNumSietes(int empate) {
      ArrayList<Integer> jugs_empatan = new ArrayList<Integer>();
      int sietes_i = 0;
      //Hallar empates
      for(int i=0; i<4; i++) {
         sietes_i = numeroDeSietes(i);
         if(sietes_i==empate)
            jugs_empatan.add(i);
      }
      return jugs_empatan;
   }
   
   /* Devuelve quiénes son los que tienen el mayor número de oros, para lidiar con los empates */
   public ArrayList<Integer> quienesEmpatanNumOros(int empate) {
      ArrayList<Integer> jugs_empatan = new ArrayList<Integer>();
      int oros_i = 0;
      //Hallar empates
      for(int i=0; i<4; i++) {
         oros_i = numeroDeOros(i);
         if(oros_i==empate)
            jugs_empatan.add(i);
      }
      return jugs_empatan;
   }
      
   /* El ganador ha sido: */
   public int quieneGanaNumCartas() {
      // Returns -1 when every list is empty; ties go to the lowest index.
      int ganador = -1, max = 0;
      for(int i=0; i<4; i++) {
         if(ibazas.get(i).size()>max) {
            max = ibazas.get(i).size();
            ganador = i;
         }
      }
      return ganador;
   }
   
   /* El ganador ha sido: */
   public int quieneGanaNumSietes() {
      int ganador = -1, max = 0;
      for(int i=0; i<4; i++) {
         int sietes_j = numeroDeSietes(i);
         if(sietes_j>max) {
            max = sietes_j;
            ganador = i;
         }
      }
      return ganador;
   }
  
   /* El ganador ha sido: */
   public int quieneGanaNumOros() {
      int ganador = -1, max = 0;
      for(int i=0; i<4; i++) {
         int oros_j = numeroDeOros(i);
         if(oros_j>max) {
            max = oros_j;
            ganador = i;
         }
      }
      return ganador;
   }
 
   /*Devuelve quién ha cogido el siete de oros*/
   public int quieneGanaSieteOros() {
      // Returns the last player whose bazas hold "carta_7o", or -1 if nobody does.
      int ganador = -1;
      for(int i=0; i<4; i++) 
         if(tieneSieteOros(i)) 
            ganador = i;
      return ganador;
   }
   
   public boolean tieneSieteOros(int _jug) {
      boolean tiene_siete_oros = false;
      for(int i=0; i<ibazas.get(_jug).size(); i++) 
         if(ibazas.get(_jug).get(i).equals("carta_7o"))
            tiene_siete_oros = true;
      return tiene_siete_oros;
   }
   
   public static int traduceNumeroInd(int numero) {
      // Maps a card number to trick strength: 1→10, 3→9, 12→8, 11→7, 10→6, then 7→5 down to 2→1.
      // 0, which dameNumero returns for an empty " " slot, maps to -1 and never beats a real card.
      // Any other number maps to 8.
      switch(numero) {
         case 0: numero = -1; break; 
         case 1: numero = 10; break;
         case 2: numero = 1; break; 
         case 3: numero = 9; break;
         case 4: numero = 2; break; 
         case 5: numero = 3; break;
         case 6: numero = 4; break;
         case 7: numero = 5; break;
         case 10: numero = 6; break; //Sota
         case 11: numero = 7; break; //Caballo
         case 12: numero = 8; break; //Rey
         default: numero = 8; break;
      }
      return numero;
   }
}
