package dados;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the classes that travel as XML. It maps no property of its own, so the subclasses'
 * propOrder lists stay exactly their own properties.
 */
@XmlTransient
public abstract class DadosXML {

    public String toXML() throws JAXBException {
        StringWriter lStringWriter = new StringWriter();
        JAXBContext.newInstance(getClass()).createMarshaller().marshal(this, lStringWriter);
        return lStringWriter.toString();
    }

    // The bytes are handed to the parser as they are, so the encoding declared by the XML is used.
    public static <T extends DadosXML> T fromXML(byte[] aXml, Class<T> aClasse) throws JAXBException {
        return aClasse.cast(JAXBContext.newInstance(aClasse).createUnmarshaller().unmarshal(new ByteArrayInputStream(aXml)));
    }

}
