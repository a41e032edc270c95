/*
 * Names the message types and gives each one an int code. Codes are not unique: REC, LAU and LEU
 * all map to 2, and NDF and MZTOK both map to 1000. A code therefore cannot identify a single
 * constant.
 */
package br.com.belnolia.mensagens.utils;

import java.util.ArrayList;
import java.util.List;

public enum TipoMensagem {
    CLO(0),
    INP(1),
    REC(2),
    LAU(2),
    LEU(2),
    HBF(3),
    MLP(4),
    RSD(5),
    HBO(6),
    NDF(1000),
    
    
    ACI(7), MZT(100), LZA(101), LZF(102), LZM(103), LZU(104), BCP(105), LAA(106), LAM(107),
    SCP(108), LCP(109), LAL(110), LZZ(111),
    
    
    MZTOK(1000), LZAOK(1010), LZFOK(1020), LZMOK(1030), LZUOK(1040), BCPOK(1050), LAAOK(1060), LAMOK(1070),
    SCPOK(1080), LCPOK(1090), LALOK(1100), LZZOK(1110),
    
    
    LAF(200), LAZ(201), LEZ(204),
    LAFOK(2000), LAZOK(2010), LAUOK(2020), LEUOK(2030), MON(999);
    
    /**
     * Filled once, when the class loads, with the name of every constant in declaration order.
     */
    private static List<String> mensagensTratadas = new ArrayList<>();
    
    static {
        for(TipoMensagem t : TipoMensagem.values()){
            mensagensTratadas.add(t.name());
        }
    }
    
    private int tipo = 0;
    
    private TipoMensagem(int tipo){
        this.tipo = tipo;
    }
    
    public int getIntTipo() {
        return this.tipo;
    }        
}
