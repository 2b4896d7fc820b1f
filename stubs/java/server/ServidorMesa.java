/*
 * ServidorMesa: a stand-in for the game's online server and its score service, so that
 * ui.V_Mesa and util.Util can be run and tested on this machine. It does not rebuild a real game
 * server; it is the smallest game that lets the client run: one table, four seats, no persistence.
 *
 * Start: ServidorMesa.inicia(puerto) / para(), or "java server.ServidorMesa [puerto]" (8080).
 * Listens on 127.0.0.1 only. Requests are POST application/x-www-form-urlencoded (UTF-8), answers
 * are application/json; charset=utf-8.
 *
 *  RUTA_JUEGO ("/brisca", R.string.srv_path), field "service":
 *    quien_habla      -> table state
 *    decision_jug     -> plays decision ("[5o]") for the caller's seat, then table state
 *    mens_mesa        -> adds {nombre, ima, mensaje} of the caller to the chat, then table state
 *    desc_mesa        -> the caller's seat becomes a bot again; {"exito":true}
 *    termina_partida  -> with otra=1 and the game over (habla == -1) deals a new game; table state
 *    anything else    -> {"exito":false,"error":1}
 *  RUTA_SCORE ("/club/score_increment", R.string.srv_club_score_increment): every call adds 10
 *    points to id_user's month and total counters (kept in memory only) and answers
 *    {"exito":true,"points_month":N,"points_total":M}.
 *  Any other path -> 404. Non-POST -> 405.
 *
 * Seats: all four start as "bot" (ima 4..7). Each new uuid (the empty uuid too) takes the lowest
 * bot seat, named "jugador<seat+1>" with ima = seat, and keeps it until desc_mesa; taking or
 * leaving a seat resets its running total. With no bot seat left: {"exito":false,"error":3}.
 * uuid "caducado" always gets {"exito":false,"error":2} (session expired) so that path can be tested.
 * desc_mesa from a uuid without a seat just answers {"exito":true}.
 *
 * Game rules of the stand-in: 40 cards shuffled, 3 per seat, random trump suit and first leader.
 * Each request changes the table by one step at most (one exception below), before answering:
 *  - a complete trick (4 cards) stays visible for one answer, with habla already set to its
 *    winner; the next request resolves it (winner by log.Cartas.quienGanaBaza, card points
 *    1=11 3=10 12=4 11=3 10=2 to the winner, one card drawn per seat from the winner on, arrastre
 *    once the stock is empty, table cleared unless it was the game's last trick, gana = winner).
 *    No bot plays in that request, so the client sees the empty table with gana set
 *    (V_Mesa.compruebaBaza); only a decision_jug of the trick's winner may lead its card in that
 *    same request, so its tap is not lost;
 *  - otherwise one card: the caller's own (decision_jug) or, if a bot is to play, the bot's
 *    (in arrastre the first card of the led suit if it has one, else its first card).
 * A caller's card is accepted only on its turn, from its hand, and in arrastre it must follow the
 * led suit when it can (the same rule V_Mesa.accionDecision applies); otherwise it is ignored.
 * When the hands run out: habla = -1, gana = seat with most points (lowest on ties), and each
 * seat's game points (puntos.pjug) are added to its running total (jugadores.puntos). The last
 * trick is not cleared then: its cards stay in "juego" until the next deal clears the table.
 * "listo" is always 1. tiempo = epoch second when the current turn (or the game end) began.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import log.Cartas;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorMesa {

   public static final String RUTA_JUEGO = "/brisca";
   public static final String RUTA_SCORE = "/club/score_increment";
   public static final int PUNTOS_POR_LLAMADA = 10;
   static final String[] PALOS = {"e", "o", "b", "c"};
   static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};

   private final HttpServer server;
   private final ExecutorService ejecutor = Executors.newSingleThreadExecutor();
   private final String rutaJuego, rutaScore;
   private final Random random = new Random();

   // Mesa
   private final String[] uuids = new String[4];        // null = bot
   private final int[] totales = new int[4];            // jugadores.puntos, across games
   private final int[] pjug = new int[4];               // puntos.pjug, this game
   private final String[][] manos = new String[4][3];   // bare names, "-" = empty slot
   private final List<String> mazo = new ArrayList<>();
   private final List<String> juego = new ArrayList<>(); // play order from the trick's leader
   private final List<String[]> mensajes = new ArrayList<>();
   private int habla, gana, inicial, triunfo, salida, ganaBaza;
   private boolean arrastre;
   private long tiempo;
   // Score service: id_user -> {month, total}
   private final Map<String, long[]> puntuaciones = new HashMap<>();

   public ServidorMesa(int puerto, String rutaJuego, String rutaScore) throws IOException {
      this.rutaJuego = rutaJuego;
      this.rutaScore = rutaScore;
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 50);
      server.createContext("/", this::atiende);
      server.setExecutor(ejecutor);
      nuevaPartida();
   }

   public static ServidorMesa inicia(int puerto) {
      return inicia(puerto, RUTA_JUEGO, RUTA_SCORE);
   }

   public static ServidorMesa inicia(int puerto, String rutaJuego, String rutaScore) {
      try {
         ServidorMesa s = new ServidorMesa(puerto, rutaJuego, rutaScore);
         s.server.start();
         return s;
      } catch (IOException e) {
         throw new IllegalStateException("No se puede abrir el puerto " + puerto, e);
      }
   }

   public void para() {
      server.stop(0);
      ejecutor.shutdownNow();
   }

   public static void main(String[] a) {
      int puerto = a.length > 0 ? Integer.parseInt(a[0]) : 8080;
      inicia(puerto);
      System.out.println("ServidorMesa en http://127.0.0.1:" + puerto + RUTA_JUEGO + " y " + RUTA_SCORE);
   }

   // ---------------------------------------------------------------- HTTP

   private synchronized void atiende(HttpExchange ex) throws IOException {
      try {
         String ruta = ex.getRequestURI().getPath();
         if (!ruta.equals(rutaJuego) && !ruta.equals(rutaScore)) {
            responde(ex, 404, "{\"exito\":false,\"error\":404}");
         } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            responde(ex, 405, "{\"exito\":false,\"error\":405}");
         } else {
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = parametros(cuerpo);
            responde(ex, 200, ruta.equals(rutaJuego) ? servicio(p) : score(p));
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
         responde(ex, 500, "{\"exito\":false,\"error\":500}");
      } finally {
         ex.close();
      }
   }

   private static void responde(HttpExchange ex, int codigo, String json) throws IOException {
      byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(codigo, bytes.length);
      try (OutputStream os = ex.getResponseBody()) {
         os.write(bytes);
      }
   }

   static Map<String, String> parametros(String cuerpo) {
      Map<String, String> p = new HashMap<>();
      for (String par : cuerpo.split("&")) {
         if (par.isEmpty()) continue;
         int i = par.indexOf('=');
         String k = i < 0 ? par : par.substring(0, i);
         String v = i < 0 ? "" : par.substring(i + 1);
         p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
      }
      return p;
   }

   private String score(Map<String, String> p) {
      long[] pts = puntuaciones.computeIfAbsent(p.getOrDefault("id_user", ""), k -> new long[2]);
      pts[0] += PUNTOS_POR_LLAMADA;
      pts[1] += PUNTOS_POR_LLAMADA;
      return "{\"exito\":true,\"points_month\":" + pts[0] + ",\"points_total\":" + pts[1] + "}";
   }

   private String servicio(Map<String, String> p) {
      String service = p.getOrDefault("service", "");
      String uuid = p.getOrDefault("uuid", "");
      if (!List.of("quien_habla", "decision_jug", "mens_mesa", "desc_mesa", "termina_partida").contains(service))
         return "{\"exito\":false,\"error\":1}";
      if (uuid.equals("caducado")) return "{\"exito\":false,\"error\":2}";
      if (service.equals("desc_mesa")) {
         int s = asientoDe(uuid);
         if (s >= 0) { uuids[s] = null; totales[s] = 0; }
         return "{\"exito\":true}";
      }
      int yo = asientoDe(uuid);
      if (yo < 0) {
         for (int i = 0; i < 4 && yo < 0; i++) if (uuids[i] == null) yo = i;
         if (yo < 0) return "{\"exito\":false,\"error\":3}";
         uuids[yo] = uuid;
         totales[yo] = 0;
      }
      boolean paso = false; // set once the table changed: bots then wait for the next request
      if (juego.size() == 4 && habla >= 0) { resuelveBaza(); paso = true; }
      switch (service) {
         case "decision_jug":
            if (jugadaCliente(yo, p.getOrDefault("decision", ""))) paso = true;
            break;
         case "mens_mesa":
            String m = p.getOrDefault("mensaje", "");
            if (!m.isEmpty()) mensajes.add(new String[]{nombre(yo), "" + ima(yo), m});
            break;
         case "termina_partida":
            if (habla == -1 && "1".equals(p.get("otra"))) { nuevaPartida(); paso = true; }
            break;
         default:
      }
      if (!paso && habla >= 0 && uuids[habla] == null && juego.size() < 4) juegaBot();
      return estado(yo);
   }

   private int asientoDe(String uuid) {
      for (int i = 0; i < 4; i++) if (uuid.equals(uuids[i])) return i;
      return -1;
   }

   private String nombre(int s) { return uuids[s] == null ? "bot" : "jugador" + (s + 1); }

   private int ima(int s) { return uuids[s] == null ? 4 + s : s; }

   // ---------------------------------------------------------------- Juego

   private void nuevaPartida() {
      mazo.clear();
      for (String palo : PALOS) for (int n : NUMEROS) mazo.add(n + palo);
      Collections.shuffle(mazo, random);
      for (int s = 0; s < 4; s++) for (int j = 0; j < 3; j++) manos[s][j] = mazo.remove(0);
      Arrays.fill(pjug, 0);
      juego.clear();
      triunfo = random.nextInt(4);
      habla = random.nextInt(4);
      gana = -1;
      inicial = -1;
      arrastre = false;
      tiempo = ahora();
   }

   private boolean jugadaCliente(int yo, String decision) {
      String carta = decision.replace("[", "").replace("]", "").split(",")[0].trim();
      if (habla != yo || juego.size() >= 4 || carta.isEmpty()) return false;
      int slot = -1;
      boolean tienePalo = false;
      for (int j = 0; j < 3; j++) {
         if (manos[yo][j].equals(carta)) slot = j;
         if (!manos[yo][j].equals("-") && palo(manos[yo][j]) == inicial) tienePalo = true;
      }
      if (slot < 0) return false;
      if (arrastre && inicial >= 0 && tienePalo && palo(carta) != inicial) return false;
      juega(yo, slot);
      return true;
   }

   private void juegaBot() {
      int slot = -1;
      if (arrastre && inicial >= 0)
         for (int j = 0; j < 3 && slot < 0; j++)
            if (!manos[habla][j].equals("-") && palo(manos[habla][j]) == inicial) slot = j;
      for (int j = 0; j < 3 && slot < 0; j++) if (!manos[habla][j].equals("-")) slot = j;
      if (slot >= 0) juega(habla, slot);
   }

   private void juega(int s, int slot) {
      String carta = manos[s][slot];
      manos[s][slot] = "-";
      if (juego.isEmpty()) { salida = s; inicial = palo(carta); }
      juego.add(carta);
      if (juego.size() == 4) {
         Cartas c = new Cartas(4);
         for (int i = 0; i < 4; i++) c.juego[i] = "carta_" + juego.get(i);
         ganaBaza = c.quienGanaBaza(salida, triunfo, inicial);
         habla = ganaBaza; // the trick stays on the table until the next request
      } else {
         habla = (s + 1) % 4;
      }
      tiempo = ahora();
   }

   private void resuelveBaza() {
      int w = ganaBaza;
      for (String carta : juego) pjug[w] += valor(carta);
      inicial = -1;
      gana = w;
      for (int k = 0; k < 4 && !mazo.isEmpty(); k++) {
         String[] m = manos[(w + k) % 4];
         for (int j = 0; j < 3; j++) if (m[j].equals("-")) { m[j] = mazo.remove(0); break; }
      }
      arrastre = mazo.isEmpty();
      habla = w;
      boolean vacias = true;
      for (String[] m : manos) for (String carta : m) if (!carta.equals("-")) vacias = false;
      if (vacias) {
         habla = -1;
         gana = 0;
         for (int i = 1; i < 4; i++) if (pjug[i] > pjug[gana]) gana = i;
         for (int i = 0; i < 4; i++) totales[i] += pjug[i];
      } else {
         juego.clear();
      }
      tiempo = ahora();
   }

   static int palo(String carta) {
      return "eobc".indexOf(carta.charAt(carta.length() - 1));
   }

   static int valor(String carta) {
      switch (Integer.parseInt(carta.substring(0, carta.length() - 1))) {
         case 1: return 11;
         case 3: return 10;
         case 12: return 4;
         case 11: return 3;
         case 10: return 2;
         default: return 0;
      }
   }

   private static long ahora() { return System.currentTimeMillis() / 1000; }

   // ---------------------------------------------------------------- JSON

   private String estado(int yo) {
      StringBuilder sb = new StringBuilder("{\"exito\":true");
      sb.append(",\"id_jugador\":").append(yo);
      sb.append(",\"habla\":").append(habla);
      sb.append(",\"gana\":").append(gana);
      sb.append(",\"inicial\":").append(inicial);
      sb.append(",\"triunfo\":").append(triunfo);
      sb.append(",\"arrastre\":").append(arrastre);
      sb.append(",\"num_velocidad\":1");
      sb.append(",\"tiempo\":").append(tiempo);
      sb.append(",\"tserver\":").append(ahora());
      sb.append(",\"mano\":[");
      for (int j = 0; j < 3; j++) sb.append(j > 0 ? "," : "").append("{\"carta\":").append(cadena(manos[yo][j])).append('}');
      sb.append("],\"manos\":[");
      for (int s = 0; s < 4; s++) {
         int n = 0;
         for (String carta : manos[s]) if (!carta.equals("-")) n++;
         sb.append(s > 0 ? "," : "").append("{\"num\":").append(n).append('}');
      }
      sb.append("],\"juego\":[");
      for (int i = 0; i < 4; i++)
         sb.append(i > 0 ? "," : "").append("{\"sjuego\":").append(cadena(i < juego.size() ? juego.get(i) : "-")).append('}');
      sb.append("],\"jugadores\":[");
      for (int s = 0; s < 4; s++)
         sb.append(s > 0 ? "," : "").append("{\"nombre\":").append(cadena(nombre(s))).append(",\"ima\":").append(ima(s))
           .append(",\"puntos\":").append(totales[s]).append(",\"listo\":1}");
      sb.append("],\"puntos\":[");
      for (int s = 0; s < 4; s++) sb.append(s > 0 ? "," : "").append("{\"pjug\":").append(pjug[s]).append('}');
      sb.append("],\"mensajes\":[");
      for (int i = 0; i < mensajes.size(); i++) {
         String[] m = mensajes.get(i);
         sb.append(i > 0 ? "," : "").append("{\"nombre\":").append(cadena(m[0])).append(",\"ima\":").append(m[1])
           .append(",\"mensaje\":").append(cadena(m[2])).append('}');
      }
      return sb.append("]}").toString();
   }

   static String cadena(String s) {
      StringBuilder sb = new StringBuilder("\"");
      for (char ch : s.toCharArray()) {
         switch (ch) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
               if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
               else sb.append(ch);
         }
      }
      return sb.append('"').toString();
   }
}
