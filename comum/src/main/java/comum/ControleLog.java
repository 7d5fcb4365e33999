/*
 * Writes each message both to Log4j and to standard output, prefixed with this instance's
 * identifier code. The one-argument log call passes INFORMACAO. The two-argument form turns
 * INFORMACAO into info and ERRO into error, and any other type into debug. Until
 * setCodigoIdentificador is called, the identifier is 0 and the prefix is the literal "Sem código
 * identificador".
 */
package comum;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ControleLog {

	public static final int INFORMACAO = 1;
	public static final int ERRO = 2;
         
	private long codigoIdentificador;
	Logger log4j				= null;
	
        public ControleLog() {
		log4j = LogManager.getLogger(ControleLog.class.getName());
	}
	
	public void log(String mensagem) {
		log(INFORMACAO, mensagem);
	}
	
	public void log(int tipo, String mensagem) {
		// The prefix is built before the level is chosen, so Log4j and the console receive the
		// same text, e.g. "42 : mensagem".
		mensagem = getCodigoIdentificadorString() + " : " + mensagem;
		switch (tipo) {
		case INFORMACAO:
			log4j.info(mensagem);
			break;
		case ERRO:
			log4j.error(mensagem);
			break;
		default:
			log4j.debug(mensagem);
		}
                System.out.println(mensagem);
	}

	public String getCodigoIdentificadorString() {
		String lsCodigoIdentificador = "Sem código identificador";
		// Zero means no identifier, so a real code of 0 can never be printed.
		if(getCodigoIdentificador() != 0) {
			lsCodigoIdentificador = Long.toString(getCodigoIdentificador());
		}
		return lsCodigoIdentificador;
	}

	public long getCodigoIdentificador() {
		return codigoIdentificador;
	}

	public void setCodigoIdentificador(long codigoIdentificador) {
		this.codigoIdentificador = codigoIdentificador;
	}
	
}
