package util;

import android.content.Context;

import dto.DTOnivel;

import java.util.ArrayList;

public class NivelSingle {
    private Context ctx;
    private static NivelSingle instance = null;

    public ArrayList<DTOnivel> niveles;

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

    public void iniciaNiveles() {
        niveles = new ArrayList<DTOnivel>();

        for (int n = 0; n < 3; n++) {
            int grupo = n == 2 ? 1 : n;
            int ncartas = 0;
            int maxbazas = 0;
            int minbazas = 0;
            int siguiente = 0;

            int base = n * 50;
            siguiente = base + 1;

            //1
            ncartas = 1;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //2
            ncartas = 3;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //3
            ncartas = 5;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //4
            ncartas = 5;
            maxbazas = -1;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //5
            ncartas = 5;
            maxbazas = -1;
            minbazas = 200;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //6
            ncartas = 5;
            maxbazas = -1;
            minbazas = 240;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //7
            ncartas = 5;
            maxbazas = -1;
            minbazas = 260;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //8
            ncartas = 3;
            maxbazas = -1;
            minbazas = 80;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //9
            ncartas = 3;
            maxbazas = -1;
            minbazas = 120;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //10
            ncartas = 3;
            maxbazas = -1;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, false, -1, grupo));
            siguiente++;

            //11
            ncartas = 3;
            maxbazas = -1;
            minbazas = 180;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //12
            ncartas = 1;
            maxbazas = -1;
            minbazas = 45;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //13
            ncartas = 1;
            maxbazas = -1;
            minbazas = 55;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //14
            ncartas = 1;
            maxbazas = -1;
            minbazas = 65;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //15
            ncartas = 5;
            maxbazas = 80;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //16
            ncartas = 5;
            maxbazas = 100;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //17
            ncartas = 5;
            maxbazas = 120;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //18
            ncartas = 3;
            maxbazas = 40;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //19
            ncartas = 3;
            maxbazas = 60;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //20
            ncartas = 3;
            maxbazas = 80;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, false, -1, grupo));
            siguiente++;

            //21
            ncartas = 1;
            maxbazas = 20;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //22
            ncartas = 1;
            maxbazas = 25;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //23
            ncartas = 1;
            maxbazas = 30;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //24
            ncartas = 5;
            maxbazas = 80;
            minbazas = 260;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //25
            ncartas = 1;
            maxbazas = -1;
            minbazas = 55;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //26
            ncartas = 3;
            maxbazas = -1;
            minbazas = 80;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 10, grupo));
            siguiente++;

            //27
            ncartas = 3;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //28
            ncartas = 3;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, 10, grupo));
            siguiente++;

            //29
            ncartas = 1;
            maxbazas = -1;
            minbazas = -1;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 4, grupo));
            siguiente++;

            //30
            ncartas = 5;
            maxbazas = -1;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, false, 10, grupo));
            siguiente++;

            //31
            ncartas = 5;
            maxbazas = -1;
            minbazas = 200;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 15, grupo));
            siguiente++;

            //32
            ncartas = 5;
            maxbazas = -1;
            minbazas = 240;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 20, grupo));
            siguiente++;

            //33
            ncartas = 3;
            maxbazas = -1;
            minbazas = 80;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //34
            ncartas = 3;
            maxbazas = -1;
            minbazas = 120;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //35
            ncartas = 3;
            maxbazas = -1;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //36
            ncartas = 1;
            maxbazas = -1;
            minbazas = 45;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 4, grupo));
            siguiente++;

            //37
            ncartas = 1;
            maxbazas = -1;
            minbazas = 55;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 5, grupo));
            siguiente++;

            //38
            ncartas = 1;
            maxbazas = -1;
            minbazas = 65;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, true, -1, grupo));
            siguiente++;

            //39
            ncartas = 3;
            maxbazas = 40;
            minbazas = 180;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, -1, grupo));
            siguiente++;

            //40
            ncartas = 3;
            maxbazas = -1;
            minbazas = 120;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, true, -1, grupo));
            siguiente++;

            //41
            ncartas = 5;
            maxbazas = 80;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 10, grupo));
            siguiente++;

            //42
            ncartas = 5;
            maxbazas = 100;
            minbazas = 200;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 15, grupo));
            siguiente++;

            //43
            ncartas = 5;
            maxbazas = 120;
            minbazas = 240;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 20, grupo));
            siguiente++;

            //44
            ncartas = 3;
            maxbazas = 40;
            minbazas = 80;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 10, grupo));
            siguiente++;

            //45
            ncartas = 3;
            maxbazas = 60;
            minbazas = 120;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 10, grupo));
            siguiente++;

            //46
            ncartas = 3;
            maxbazas = 80;
            minbazas = 160;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 15, grupo));
            siguiente++;

            //47
            ncartas = 1;
            maxbazas = 30;
            minbazas = 65;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, true, 5, grupo));
            siguiente++;

            //48
            ncartas = 3;
            maxbazas = 90;
            minbazas = 180;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, true, 10, grupo));
            siguiente++;

            //49
            ncartas = 5;
            maxbazas = 130;
            minbazas = 260;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, true, false, 20, grupo));
            siguiente++;

            //50
            ncartas = 5;
            maxbazas = 140;
            minbazas = 280;
            niveles.add(new DTOnivel(siguiente, ncartas, maxbazas, minbazas, false, true, 20, grupo));
            siguiente++;
        }
    }
}
