/*
 * Models one node of a category tree exchanged over SOAP. writeTo emits the child list and then
 * five string elements, and readFrom rebuilds the same fields in the same order. readFrom asks the
 * reader for nested Category items, so the tree can be any depth. Every element this class writes
 * uses the namespace that getNamespace returns.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class Category implements SoapSerializable, Serializable {

    /** Nested sub-categories. */
    protected List categories;

    protected String id;

    protected String name;

    protected String type;

    protected String url;

    protected String programType;

    public Category () {}

    /**
     * Leaves type, url and programType null, and writeTo still passes those nulls to writeString.
     */
    public Category (List categories, String id, String name) {
        super();
        this.categories = categories;
        this.id = id;
        this.name = name;
        this.type = null;
        this.url = null;
        this.programType = null;
    }

    @Override
    public final SoapWriter writeTo(SoapWriter writer) {
        // Children go inside a cData wrapper, with Categories as the item name; the list is raw,
        // so nothing here checks that its items are Category objects.
        writer.writeArray("cData", "Categories",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
                categories);
        writer.writeString("cId",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", id);
        writer.writeString("cName",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
                name);
        writer.writeString("cType",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
                type);
        writer.writeString("cUrl",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
                url);
        writer.writeString("pType",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod",
                programType);
        return writer;
    }

    @Override
    public final String getNamespace() {
        return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
    }

    @Override
    public final void readFrom(SoapReader reader) throws IOException,
            IllegalAccessException, InstantiationException,
            XmlPullParserException {
        // Passes Category.class so each item is read as another Category, which in turn reads its
        // own cData; this recursion produces the nested structure.
        categories = reader.readArray("cData", "Categories", Category.class);
        id = reader.readString("cId");
        name = reader.readString("cName");
        type = reader.readString("cType");
        url = reader.readString("cUrl");
        programType = reader.readString("pType");
    }

    public final List getCategories() {
        return categories;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
