/*
 * Builds one analytics XML element and serialises it. putAttribute, setContent or putData, and
 * addElement fill it. toXml writes the attributes in insertion order, then the escaped content,
 * then the children, each child serialised with this element's namespace as its parent. The
 * standalone flag decides whether the top element writes its own xmlns.
 */
package com.evriza.capptain;

import android.os.Bundle;

import com.evriza.capptain.util.BundleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An analytics element (session, event, crash...) in the ermin namespace: attributes, a text
 * content and child elements. Inside a batch the namespace comes from the batch; a standalone
 * element declares it.
 */
public final class DeviceExtension implements Extension {
   static final String NAMESPACE = "urn:evriza:ermin:0";

   private final String elementName;
   private final String namespace;
   /**
    * LinkedHashMap keeps attributes in the order they were first put, which is the order they
    * appear in the XML; putting a name again replaces its value in place.
    */
   private final Map<String, String> attributes = new LinkedHashMap<String, String>();
   private final List<DeviceExtension> elements = new ArrayList<DeviceExtension>();
   private String content;
   private boolean standalone;
   /**
    * Kept with the element for callers; toXml does not write it.
    */
   private Long spoolId;

   public DeviceExtension(String elementName) {
      this(elementName, NAMESPACE);
   }

   DeviceExtension(String elementName, String namespace) {
      this.elementName = elementName;
      this.namespace = namespace;
   }

   public String getElementName() {
      return this.elementName;
   }

   public String getNamespace() {
      return this.namespace;
   }

   /**
    * A null value removes the attribute.
    */
   public void putAttribute(String name, String value) {
      if (value == null) {
         this.attributes.remove(name);
      }
      else {
         this.attributes.put(name, value);
      }
   }

   public String getAttribute(String name) {
      return this.attributes.get(name);
   }

   public void setContent(String content) {
      this.content = content;
   }

   public String getContent() {
      return this.content;
   }

   /**
    * The data becomes the JSON content; null leaves the content as it is.
    */
   public void putData(Bundle data) {
      if (data != null) {
         this.content = BundleUtils.toJson(data);
      }
   }

   public void addElement(DeviceExtension element) {
      this.elements.add(element);
   }

   public void setStandalone(boolean standalone) {
      this.standalone = standalone;
   }

   public void setSpoolId(Long spoolId) {
      this.spoolId = spoolId;
   }

   public Long getSpoolId() {
      return this.spoolId;
   }

   public String toXml() {
      // A standalone element compares its namespace against null, so it never matches and the
      // xmlns is written. Otherwise an element in the default namespace omits it, because the
      // enclosing batch declares it.
      return toXml(this.standalone ? null : NAMESPACE);
   }

   private String toXml(String parentNamespace) {
      StringBuilder xml = new StringBuilder("<").append(this.elementName);
      if (!this.namespace.equals(parentNamespace)) {
         xml.append(" xmlns=\"").append(Packet.escape(this.namespace)).append('"');
      }
      for (Map.Entry<String, String> attribute : this.attributes.entrySet()) {
         xml.append(' ').append(attribute.getKey()).append("=\"").append(Packet.escape(attribute.getValue())).append('"');
      }
      // Example: an element with attributes but no content or children becomes a self-closing tag
      // such as <error id="..." name="x"/>.
      if (this.content == null && this.elements.isEmpty()) {
         return xml.append("/>").toString();
      }
      xml.append('>');
      if (this.content != null) {
         xml.append(Packet.escape(this.content));
      }
      for (DeviceExtension element : this.elements) {
         // Children pass this element's namespace, so a child in the same namespace writes no
         // xmlns.
         xml.append(element.toXml(this.namespace));
      }
      return xml.append("</").append(this.elementName).append('>').toString();
   }
}
