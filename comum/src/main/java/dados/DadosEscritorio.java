package dados;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * One office held by the server: its companies and the notes queued for it. The requests of an
 * office are served by parallel threads.
 */
public class DadosEscritorio {

    private final long codigoIdentificador;
    private volatile Date ultimoKeepAlive = new Date();
    private volatile List<DadosEmpresa> listaDadosEmpresa = new ArrayList<>();
    private final List<DadosRequisicaoCliente> listaDadosNota = new CopyOnWriteArrayList<>();

    public DadosEscritorio(long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
    }

    public long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    public Date getUltimoKeepAlive() {
        return ultimoKeepAlive;
    }

    public void setUltimoKeepAlive(Date ultimoKeepAlive) {
        this.ultimoKeepAlive = ultimoKeepAlive;
    }

    public List<DadosEmpresa> getListaDadosEmpresa() {
        return listaDadosEmpresa;
    }

    public void setListaDadosEmpresa(List<DadosEmpresa> listaDadosEmpresa) {
        this.listaDadosEmpresa = listaDadosEmpresa;
    }

    public List<DadosRequisicaoCliente> getListaDadosNota() {
        return listaDadosNota;
    }

    public DadosEmpresa getDadosEmpresa(String cnpj) {
        for (DadosEmpresa lDadosEmpresa : listaDadosEmpresa) {
            if (Objects.equals(lDadosEmpresa.getCnpj(), cnpj)) {
                return lDadosEmpresa;
            }
        }
        return null;
    }

    // The first queued note of the CNPJ, or null.
    public DadosRequisicaoCliente PossuiCNPJFila(String cnpj) {
        return getPrimeiraNota(nota -> Objects.equals(nota.getCnpj(), cnpj));
    }

    // The queued note with the key, or null.
    public DadosRequisicaoCliente VerificaNotaEnviadaEscritorio(String chaveNota) {
        return getPrimeiraNota(nota -> Objects.equals(nota.getChaveNota(), chaveNota));
    }

    // The first queued note that the office has not downloaded yet, or null.
    public DadosRequisicaoCliente getNota() {
        return getPrimeiraNota(nota -> !nota.isNotaBaixadaEscritorio());
    }

    private DadosRequisicaoCliente getPrimeiraNota(Predicate<DadosRequisicaoCliente> aCondicao) {
        for (DadosRequisicaoCliente lDadosNota : listaDadosNota) {
            if (aCondicao.test(lDadosNota)) {
                return lDadosNota;
            }
        }
        return null;
    }

}
