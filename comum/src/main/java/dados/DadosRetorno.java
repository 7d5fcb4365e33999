package dados;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The answer of an operation: codigo 1 is success, other values are the caller's error or status codes.
 * Maps the XML written by ControleXml.getXmlRetorno.
 */
@XmlRootElement(name = "dadosRetorno")
public class DadosRetorno extends DadosXML {

    private int codigo;
    private String mensagem;

    public DadosRetorno() {
        this(0, "");
    }

    public DadosRetorno(int aCodigo) {
        this(aCodigo, "");
    }

    public DadosRetorno(int aCodigo, String aMensagem) {
        this.codigo = aCodigo;
        this.mensagem = aMensagem;
    }

    public int getCodigo() {
        return codigo;
    }

    @XmlAttribute
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    @XmlElement
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

}
