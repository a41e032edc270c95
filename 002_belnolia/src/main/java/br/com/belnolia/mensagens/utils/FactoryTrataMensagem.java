/*
 * Chooses the message handler for an access point. The INP and MLP variants switch on the point's
 * TipoLocalAcesso, while HBO, HBF and REC always get one fixed handler type. Each call builds a
 * new handler bound to the given LocalAcesso.
 */
package br.com.belnolia.mensagens.utils;

import br.com.belnolia.mensagens.TrataMensagem;
import br.com.belnolia.mensagens.TrataMensagemHBF;
import br.com.belnolia.mensagens.TrataMensagemHBO;
import br.com.belnolia.mensagens.TrataMensagemMLP;
import br.com.belnolia.mensagens.TrataMensagemMLPAbstract;
import br.com.belnolia.mensagens.TrataMensagemREC;
import br.com.belnolia.mensagens.catraca.TrataMensagemINPCatraca;
import br.com.belnolia.mensagens.catraca.TrataMensagemMLPCatraca;
import br.com.belnolia.mensagens.porta.TrataMensagemINPPorta;
import br.com.belnolia.mensagens.porta.TrataMensagemINPPortaCofre;
import br.com.belnolia.mensagens.porta.TrataMensagemMLPPorta;
import br.com.belnolia.mensagens.porta.TrataMensagemMLPPortaCofre;
import br.com.belnolia.model.LocalAcesso;

public class FactoryTrataMensagem {
    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static final FactoryTrataMensagem INSTANCE = new FactoryTrataMensagem();
    
    private FactoryTrataMensagem(){
        
    }    
    
    public static FactoryTrataMensagem getInstance(){
        return INSTANCE;
    }    
    
    /**
     * CANCELA and NDF have no case, so they fall through to the plain door handler.
     */
    public TrataMensagem getTrataMensagemINP(LocalAcesso la) {
        switch(la.getTipo()) {
            case PORTA:      
                return new TrataMensagemINPPorta(la);
            case COFREPORTA:
                return new TrataMensagemINPPortaCofre(la);
            case CATRACA:
                return new TrataMensagemINPCatraca(la);                    
        }    
        return new TrataMensagemINPPorta(la);
    }       
    
    /**
     * For MLP, types without a case (CANCELA, NDF) get the generic TrataMensagemMLP rather than a
     * door handler.
     */
    public TrataMensagemMLPAbstract getTrataMensageMLP(LocalAcesso la) {
        switch(la.getTipo()) {
            case PORTA:      
                return new TrataMensagemMLPPorta(la);
            case COFREPORTA:
                return new TrataMensagemMLPPortaCofre(la);
            case CATRACA:
                return new TrataMensagemMLPCatraca(la);        
        }
        return new TrataMensagemMLP(la);
    }    
    
    /**
     * These three handlers ignore the point's type and take the LocalAcesso as given.
     */
    public TrataMensagem getTrataMensagemHBO(LocalAcesso la) {
        return new TrataMensagemHBO(la);
    }      
    
    public TrataMensagem getTrataMensagemHBF(LocalAcesso la){
        return new TrataMensagemHBF(la);
    }
    
    public TrataMensagem getTrataMensagemREC(LocalAcesso la){
        return new TrataMensagemREC(la);
    }            
}
