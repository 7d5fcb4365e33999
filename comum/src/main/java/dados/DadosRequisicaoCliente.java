/*
 * Carries one client request as the XML root dadosRequisicaoCliente. tipo picks the action and
 * codigoIdentificador the office; cnpj, chaveNota, conteudo and listaEmpresas carry whatever that
 * action needs. JAXB maps the properties through the annotated setters. notaBaixadaEscritorio
 * stays out of the XML; DadosEscritorio.getNota reads it to skip notes already taken from an
 * office's queue.
 */
package dados;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A client's request to the server; a request of tipo 1 is also the note that the server queues.
 * propOrder must list exactly the mapped property names.
 */
@XmlRootElement
@XmlType(propOrder = {"tipo",
                      "codigoIdentificador",
                      "cnpj",
                      "chaveNota",
                      "conteudo",
                      "listaEmpresas"})
public class DadosRequisicaoCliente extends DadosXML {

    // In ServidorSocketTest, tipo 4 sends listaEmpresas, 1 queues a note, 2 fetches one, 3 checks
    // a chaveNota, 8 looks up a company and 5 removes the office.
    private int tipo;
    private long codigoIdentificador;
    private String cnpj;
    private String chaveNota;
    private String conteudo;
    // It starts empty, so a request with no listaEmpresas element gives an empty list rather than
    // null.
    private List<DadosEmpresa> listaEmpresas = new ArrayList<>();

    // Server state, not read from the XML.
    private volatile boolean notaBaixadaEscritorio;

    public int getTipo() {
        return tipo;
    }

    @XmlElement
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    @XmlElement
    public void setCodigoIdentificador(long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
    }

    public String getCnpj() {
        return cnpj;
    }

    @XmlElement
    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getChaveNota() {
        return chaveNota;
    }

    @XmlElement
    public void setChaveNota(String chaveNota) {
        this.chaveNota = chaveNota;
    }

    public String getConteudo() {
        return conteudo;
    }

    @XmlElement
    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public List<DadosEmpresa> getListaEmpresas() {
        return listaEmpresas;
    }

    @XmlElement
    public void setListaEmpresas(List<DadosEmpresa> listaEmpresas) {
        this.listaEmpresas = listaEmpresas;
    }

    // This is volatile because one request thread may mark a queued note while another scans the
    // queue in getNota.
    public boolean isNotaBaixadaEscritorio() {
        return notaBaixadaEscritorio;
    }

    @XmlTransient
    public void setNotaBaixadaEscritorio(boolean notaBaixadaEscritorio) {
        this.notaBaixadaEscritorio = notaBaixadaEscritorio;
    }

}
