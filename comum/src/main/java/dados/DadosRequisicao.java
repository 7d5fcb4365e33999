/*
 * Holds one request as a JAXB root element that extends DadosXML. The tipo field selects one of
 * the fourteen request constants. The other properties carry identification, company count,
 * connection details, peer-to-peer flag, server identifier, serial number and version strings.
 * Each property is mapped through @XmlElement on its setter together with the matching getter, and
 * the class-level propOrder fixes the element sequence. Every getter and setter only reads or
 * stores its field.
 */
package dados;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB requires each name in propOrder to match a mapped property name exactly, so renaming a
 * getter or setter pair also means editing this list, or the context will fail to build.
 */
@XmlRootElement
@XmlType(propOrder = {"tipo", 
                      "codigoIdentificador", 
                      "quantidade_empresas",
                      "metodocomunicacao",
                      "ip",
                      "porta",
                      "comunicacaop2p",
                      "identificadorServidor",
                      "versao",
                      "numeroSerie",
                      "versaoContabil"})
public class DadosRequisicao extends DadosXML {

    // These are the values for tipo, and they are sent in the XML as plain integers. Changing a
    // number therefore changes how any peer that already uses the old value reads the request.
    public static final int CLIENTE_IDENTIFICAR_SERVIDOR = 1;
    public static final int SOLICITAR_TESTE_COMUNICACAO_ESCRITORIO = 2;
    public static final int ESCRITORIO_IDENTIFICAR_SERVIDOR = 3;
    public static final int INSERIR_SERVIDOR = 4;
    public static final int TESTAR_COMUNICACAO_ESCRITORIO = 5;
    public static final int VERIFICAR_TESTE_COMUNICACAO_ESCRITORIO = 6;
    public static final int REMOVER_ESCRITORIO = 7;
    public static final int ATUALIZAR_KEEP_ALIVE_ESCRITORIO = 8;
    public static final int ATUALIZAR_KEEP_ALIVE_SERVIDOR = 9;
    public static final int ATUALIZAR_DADOS_ESCRITORIO = 10;
    public static final int VERIFICAR_LIBERACAO_ESCRITORIO = 11;
    public static final int VERIFICAR_BOXE_ESCRITORIO = 12;
    public static final int VERIFICAR_LIBERACAO_CLIENTE = 13;
    public static final int VERIFICAR_BOXE_CLIENTE = 14;
    
    // Holds the time this object was created. It is a private field with no accessors or
    // annotation, so default JAXB access does not map it.
    private Date dataEntrada = new Date();
    
    private int tipo;
    private long codigoIdentificador;
    private long numeroSerie;
    private long quantidade_empresas;
    private int metodocomunicacao;
    private String ip;
    private int porta;
    private boolean comunicacaop2p;
    private long identificadorServidor;
    private String versao;
    private String versaoContabil;
    
    public int getTipo() {
        return tipo;
    }
    
    // Placing @XmlElement on the setter maps the property; JAXB pairs it with getTipo to read the
    // value when marshalling.
    @XmlElement
    public void setTipo ( int atipo ) {
        this.tipo = atipo;
    }
    
    public long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    @XmlElement
    public void setCodigoIdentificador(long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
    }

    public long getNumeroSerie() {
        return numeroSerie;
    }

    @XmlElement
    public void setNumeroSerie(long numeroSerie) {
        this.numeroSerie = numeroSerie;
    }
    
        // The property keeps the underscore, so its XML element is named quantidade_empresas.
        public long getQuantidade_empresas() {
        return quantidade_empresas;
    }

    @XmlElement
    public void setQuantidade_empresas(long aquantidade_empresas) {
        this.quantidade_empresas = aquantidade_empresas;
    }

    public int getMetodocomunicacao() {
        return metodocomunicacao;
    }

    @XmlElement
    public void setMetodocomunicacao(int metodocomunicacao) {
        this.metodocomunicacao = metodocomunicacao;
    }

    public String getIp() {
        return ip;
    }

    @XmlElement
    public void setIp(String aip) {
        this.ip = aip;
    }

    public int getPorta() {
        return porta;
    }

    @XmlElement
    public void setPorta(int porta) {
        this.porta = porta;
    }

    // For a boolean, JAXB accepts the is-prefixed getter as the read side of the comunicacaop2p
    // property.
    public boolean isComunicacaop2p() {
        return comunicacaop2p;
    }

    @XmlElement
    public void setComunicacaop2p(boolean comunicacaop2p) {
        this.comunicacaop2p = comunicacaop2p;
    }

    public long getIdentificadorServidor() {
        return identificadorServidor;
    }

    @XmlElement
    public void setIdentificadorServidor(long identificadorServidor) {
        this.identificadorServidor = identificadorServidor;
    }

    public String getVersao() {
        return versao;
    }

    @XmlElement
    public void setVersao(String aVersao) {
        this.versao = aVersao;
    }

    public String getVersaoContabil() {
        return versaoContabil;
    }

    @XmlElement
    public void setVersaoContabil(String versaoContabil) {
        this.versaoContabil = versaoContabil;
    }
           
    // Only codigoIdentificador appears, so logging a request shows neither its tipo nor its
    // address.
    @Override
    public String toString() {
        return("codigoIdentificador = "+this.codigoIdentificador);
    }
    
    
}
