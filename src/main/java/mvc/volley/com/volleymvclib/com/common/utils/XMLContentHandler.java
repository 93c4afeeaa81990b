/*
 * Turns XML into a list of ChatMessage objects, one per body element, each holding that element's
 * text. Each static entry point builds a SAX parser with external entities turned off, runs a
 * fresh handler over a stream, XML text or a URI, and returns its list, or null on any exception.
 * The callbacks share tagName and currentChatMessage: startElement opens a message at body,
 * characters appends text while tagName is body, and endElement stores it.
 */
package mvc.volley.com.volleymvclib.com.common.utils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {

	/**
	 * Created in startDocument, so null until a parse starts.
	 */
	private List<ChatMessage> ChatMessages = null;
	private ChatMessage currentChatMessage;
	private String tagName = null;

	public List<ChatMessage> getChatMessages() {
		return ChatMessages;
	}

	/*
	 * 文档开始处理
	 */
	@Override
	public void startDocument() throws SAXException {
		// 初始化ChatMessages为一个新的ArrayList集合对象
		ChatMessages = new ArrayList<ChatMessage>();
	}

	/**
	 * 进行XML文档元素处理工作
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// 对当前元素初始化
		if (qName.equals("body")) {
			currentChatMessage = new ChatMessage();
		}
		this.tagName = qName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			if (this.tagName.equals("body")) {
				// characters may be called several times for one text node, so the pieces are joined.
				String body = currentChatMessage.getBody();
				currentChatMessage.setBody(body == null ? data : body + data);
			}
		}
	}

	/**
	 * 元素处理完毕的事件处理
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// 当前元素处理完毕时重置currentChatMessage
		if (qName.equals("body")) {
			// An empty body element adds a message whose body is null, since characters never ran.
			ChatMessages.add(currentChatMessage); // 将ChatMessage对象添加到ChatMessages集合中
			currentChatMessage = null; // 当前的ChatMessage处理完毕，将其设置为空，便于处理下一条信息
		}
		// Clearing at every end tag drops text after a nested element: <body>a<b>x</b>c</body>
		// yields body "a".
		this.tagName = null;
	}

	/** 关闭外部实体的解析，不支持的特性忽略 **/
	private static void disableExternalEntities(SAXParserFactory factory) {
		// If the factory rejects a feature the exception is ignored and parsing uses the factory
		// defaults; a rejection of the first feature skips the second.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
	}

	/** 定义静态方法实现数据的读取与解析 **/
	public static List<ChatMessage> readXML(InputStream xml) {
		try {
			// 获取解析器实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			disableExternalEntities(factory);
			SAXParser parser = factory.newSAXParser();
			// 解析xml文件
			XMLContentHandler myXMLContentHandler = new XMLContentHandler();
			parser.parse(xml, myXMLContentHandler);
			// Reached only when parse succeeds; any exception from the factory, parser or stream
			// jumps to the catch, which prints it and returns null.
			xml.close();
			// 返回处理完毕的List集合数据
			return myXMLContentHandler.getChatMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<ChatMessage> paraseXMLWithSAX(String xml) {
		try {
			// 取得SAXParserFactory实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			disableExternalEntities(factory);
			// 从factory获取SAXParser实例
			SAXParser parser = factory.newSAXParser();
			// 获取XMLReader
			XMLReader xmlReader = parser.getXMLReader();
			// 设置处理器
			XMLContentHandler myXMLContentHandler = new XMLContentHandler();
			xmlReader.setContentHandler(myXMLContentHandler);
			// Wrapping the text in a StringReader makes the argument XML content, not a location.
			xmlReader.parse(new InputSource(new StringReader(xml)));
			// 返回处理完毕的List集合数据
			return myXMLContentHandler.getChatMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 将参数作为系统ID（URI）进行解析 **/
	public static List<ChatMessage> readXML(String xml) {
		try {
			// 取得SAXParserFactory实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			disableExternalEntities(factory);
			// 从factory获取SAXParser实例
			SAXParser parser = factory.newSAXParser();
			// 获取XMLReader
			XMLReader xmlReader = parser.getXMLReader();
			// 设置处理器
			XMLContentHandler myXMLContentHandler = new XMLContentHandler();
			xmlReader.setContentHandler(myXMLContentHandler);
			// XML text passed here would be resolved as a URI and fail, returning null; text
			// belongs in paraseXMLWithSAX.
			xmlReader.parse(xml);
			// 返回处理完毕的List集合数据
			return myXMLContentHandler.getChatMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static class ChatMessage {
		private String body;

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

	}
}
