package rs.lib.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Helpers for XML documents (location infos kept in the older XML form).
 */
public class XmlUtil {

	/**
	 * @throws RuntimeException when the text is not XML
	 */
	public static Document loadFromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the first child element named name; made when missing and create is true, else null
	 */
	public static Element getChild(Element e, String name, boolean create) {
		if (e == null) return null;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
		}
		if (!create) return null;
		Element child = e.getOwnerDocument().createElement(name);
		e.appendChild(child);
		return child;
	}

	/**
	 * @return null when absent or empty
	 */
	public static String getAttribute(Element e, String name) {
		if (e == null) return null;
		String s = e.getAttribute(name);
		return s == null || s.length() == 0 ? null : s;
	}

	/**
	 * A null value removes the attribute.
	 */
	public static void setAttribute(Element e, String name, String value) {
		if (value == null) e.removeAttribute(name);
		else e.setAttribute(name, value);
	}

	public static boolean getBoolean(Element e, String name, boolean def) {
		String s = getAttribute(e, name);
		return s == null ? def : s.equals("true");
	}
}
