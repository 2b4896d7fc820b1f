/*
 * Builds, once per process, a fixed table of 150 DTOnivel entries in three passes of 50 and keeps
 * it in a public list. getInstance creates the single instance on its first call and runs
 * iniciaNiveles at once, so callers that reach niveles through getInstance always find it filled.
 * Each pass repeats the same 50 hand-written settings and changes only the starting id and the
 * grupo value. Entries are appended in order, so position i in niveles holds the entry whose first
 * argument is i + 1.
 */
package util;

import android.content.Context;

import dto.DTOnivel;

import java.util.ArrayList;

/**
 * Holds the shared instance and its list; nothing in the class reads ctx after storing it.
 */
public class NivelSingle {
    private Context ctx;
    /**
     * Null until the first getInstance call and never reset afterwards, so the Context passed on
     * any later call is ignored.
     */
    private static NivelSingle instance = null;

    /**
     * Public and mutable: any caller can change entries or replace the list, and every holder of
     * the instance sees the change. Only iniciaNiveles fills it.
     */
    public ArrayList<DTOnivel> niveles;

    /**
     * Protected rather than private, so same-package or subclass code can create instances that
     * bypass getInstance and keep niveles null until iniciaNiveles is called.
     */
    protected NivelSingle(Context ctx) {
        this.ctx = ctx;
    }

    public static NivelSingle getInstance(Context ctx) {
        if (instance == null) {
            instance = new NivelSingle(ctx);
            instance.iniciaNiveles();
        }

        return instance;
    }

    /**
     * Assigns a new list on every call, so calling it again discards any changes to the old
     * entries instead of appending a second set of 150.
     */
    public void iniciaNiveles() {
        niveles = new ArrayList<DTOnivel>();

        // Three passes: n = 0, 1 and 2 give ids 1–50, 51–100 and 101–150.
        for (int n = 0; n < 3; n++) {
            // grupo follows n except on the last pass: n = 0 gives 0, n = 1 gives 1, n = 2 gives
            // 1, so the second and third passes share grupo 1.
            int grupo = n == 2 ? 1 : n;
            int num_manos = 0;
            int dif_puntos = 0;
            int puntos = 0;
            int siguiente = 0;

            // siguiente starts at base + 1 and every block passes it as the first argument and
            // then increments it; on pass n = 1 the first entry gets 51 and the last gets 100.
            int base = n * 50;
            siguiente = base + 1;

            //1
            num_manos = 1;
            dif_puntos = -1;
            puntos = -1;
            // Levels 1–3 pass -1 for both dif_puntos and puntos and vary only num_manos (1, 3, 5).
            // Every entry passes its values positionally: siguiente, num_manos, dif_puntos,
            // puntos, two booleans, an int, then grupo.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //2
            num_manos = 3;
            dif_puntos = -1;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //3
            num_manos = 5;
            dif_puntos = -1;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //4
            num_manos = 5;
            // Levels 4–14 set only puntos and keep dif_puntos at -1, in three rising runs:
            // num_manos 5 with puntos 160–260, num_manos 3 with 80–180, num_manos 1 with 45–65.
            dif_puntos = -1;
            puntos = 160;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //5
            num_manos = 5;
            dif_puntos = -1;
            puntos = 200;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //6
            num_manos = 5;
            dif_puntos = -1;
            puntos = 240;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //7
            num_manos = 5;
            dif_puntos = -1;
            puntos = 260;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //8
            num_manos = 3;
            dif_puntos = -1;
            puntos = 80;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //9
            num_manos = 3;
            dif_puntos = -1;
            puntos = 120;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //10
            num_manos = 3;
            dif_puntos = -1;
            puntos = 160;
            // The first boolean is false here; per pass only levels 10, 20, 30, 40, 47, 48 and 50
            // pass false, all others pass true.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, false, -1, grupo));
            siguiente++;

            //11
            num_manos = 3;
            dif_puntos = -1;
            puntos = 180;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //12
            num_manos = 1;
            dif_puntos = -1;
            puntos = 45;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //13
            num_manos = 1;
            dif_puntos = -1;
            puntos = 55;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //14
            num_manos = 1;
            dif_puntos = -1;
            puntos = 65;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //15
            num_manos = 5;
            // Levels 15–23 swap the pattern: dif_puntos is set and puntos is -1, again in runs of
            // num_manos 5 (80–120), 3 (40–80) and 1 (20–30).
            dif_puntos = 80;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //16
            num_manos = 5;
            dif_puntos = 100;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //17
            num_manos = 5;
            dif_puntos = 120;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //18
            num_manos = 3;
            dif_puntos = 40;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //19
            num_manos = 3;
            dif_puntos = 60;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //20
            num_manos = 3;
            dif_puntos = 80;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, false, -1, grupo));
            siguiente++;

            //21
            num_manos = 1;
            dif_puntos = 20;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //22
            num_manos = 1;
            dif_puntos = 25;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //23
            num_manos = 1;
            dif_puntos = 30;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //24
            num_manos = 5;
            // Level 24 is the first to set both dif_puntos and puntos; levels 39 and 41–50 do the
            // same.
            dif_puntos = 80;
            puntos = 260;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //25
            num_manos = 1;
            dif_puntos = -1;
            puntos = 55;
            // From level 25 the second boolean can be true (levels 25, 27, 28, 33–35, 38, 40, 47,
            // 48, 50); every earlier entry passes false.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //26
            num_manos = 3;
            dif_puntos = -1;
            puntos = 80;
            // Level 26 is the first entry whose seventh argument is not -1; the values used are 4,
            // 5, 10, 15 and 20, and every entry from level 41 on sets one.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 10, grupo));
            siguiente++;

            //27
            num_manos = 3;
            dif_puntos = -1;
            puntos = -1;
            // Levels 27 and 28 leave both score values at -1 like levels 1–3 but set the second
            // boolean, and level 28 also sets the seventh argument.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //28
            num_manos = 3;
            dif_puntos = -1;
            puntos = -1;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, 10, grupo));
            siguiente++;

            //29
            num_manos = 1;
            dif_puntos = -1;
            puntos = -1;
            // Level 29 combines num_manos 1 and no score values with a seventh argument of 4.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 4, grupo));
            siguiente++;

            //30
            num_manos = 5;
            dif_puntos = -1;
            puntos = 160;
            // Levels 30–32 repeat the num_manos and puntos of levels 4–6 and add seventh arguments
            // 10, 15 and 20.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, false, 10, grupo));
            siguiente++;

            //31
            num_manos = 5;
            dif_puntos = -1;
            puntos = 200;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 15, grupo));
            siguiente++;

            //32
            num_manos = 5;
            dif_puntos = -1;
            puntos = 240;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 20, grupo));
            siguiente++;

            //33
            num_manos = 3;
            dif_puntos = -1;
            puntos = 80;
            // Levels 33–35 reuse the num_manos 3 puntos values 80, 120 and 160 of levels 8–10 with
            // the second boolean set.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //34
            num_manos = 3;
            dif_puntos = -1;
            puntos = 120;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //35
            num_manos = 3;
            dif_puntos = -1;
            puntos = 160;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //36
            num_manos = 1;
            dif_puntos = -1;
            puntos = 45;
            // Levels 36–38 reuse puntos 45, 55 and 65 of levels 12–14; 36 and 37 set the seventh
            // argument, 38 sets the second boolean instead.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 4, grupo));
            siguiente++;

            //37
            num_manos = 1;
            dif_puntos = -1;
            puntos = 55;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 5, grupo));
            siguiente++;

            //38
            num_manos = 1;
            dif_puntos = -1;
            puntos = 65;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, true, -1, grupo));
            siguiente++;

            //39
            num_manos = 3;
            // Level 39 pairs the dif_puntos 40 of level 18 with the puntos 180 of level 11.
            dif_puntos = 40;
            puntos = 180;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, -1, grupo));
            siguiente++;

            //40
            num_manos = 3;
            dif_puntos = -1;
            puntos = 120;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, true, -1, grupo));
            siguiente++;

            //41
            num_manos = 5;
            // Levels 41–46 pair the dif_puntos of levels 15–20 with the puntos of levels 4–6 and
            // 8–10, keeping the matching num_manos, and all set the seventh argument.
            dif_puntos = 80;
            puntos = 160;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 10, grupo));
            siguiente++;

            //42
            num_manos = 5;
            dif_puntos = 100;
            puntos = 200;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 15, grupo));
            siguiente++;

            //43
            num_manos = 5;
            dif_puntos = 120;
            puntos = 240;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 20, grupo));
            siguiente++;

            //44
            num_manos = 3;
            dif_puntos = 40;
            puntos = 80;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 10, grupo));
            siguiente++;

            //45
            num_manos = 3;
            dif_puntos = 60;
            puntos = 120;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 10, grupo));
            siguiente++;

            //46
            num_manos = 3;
            dif_puntos = 80;
            puntos = 160;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 15, grupo));
            siguiente++;

            //47
            num_manos = 1;
            dif_puntos = 30;
            puntos = 65;
            // Levels 47, 48 and 50 are the only entries with the first boolean false, the second
            // true and both score values set.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, true, 5, grupo));
            siguiente++;

            //48
            num_manos = 3;
            dif_puntos = 90;
            puntos = 180;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, true, 10, grupo));
            siguiente++;

            //49
            num_manos = 5;
            dif_puntos = 130;
            puntos = 260;
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, true, false, 20, grupo));
            siguiente++;

            //50
            num_manos = 5;
            dif_puntos = 140;
            puntos = 280;
            // Last entry of a pass; the final increment leaves siguiente at base + 51, which is
            // dropped when the next pass recomputes it from base.
            niveles.add(new DTOnivel(siguiente, num_manos, dif_puntos, puntos, false, true, 20, grupo));
            siguiente++;
        }
    }
}
