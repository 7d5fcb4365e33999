/*
 * Maps one company, a cnpj and a permiteBaixarNotas flag, to and from XML. JAXB uses the annotated
 * setters and writes the elements in propOrder order.
 */
package dados;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One company of an office. propOrder must list exactly the mapped property names.
 */
@XmlRootElement
@XmlType(propOrder = {"cnpj",
                      "permiteBaixarNotas"})
public class DadosEmpresa extends DadosXML {

    private String cnpj;
    // This stays false when the element is absent from the XML.
    private boolean permiteBaixarNotas;

    public String getCnpj() {
        return cnpj;
    }

    @XmlElement
    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public boolean getPermiteBaixarNotas() {
        return permiteBaixarNotas;
    }

    @XmlElement
    public void setPermiteBaixarNotas(boolean permiteBaixarNotas) {
        this.permiteBaixarNotas = permiteBaixarNotas;
    }

}
