/*
 * Keeps a name and a string-keyed parameter map; the constructor creates the map empty, so it is
 * never null.
 */
package com.zenmedor.shike.common;

import java.util.HashMap;

public class ParamHolder<T>
{
    private String name;
    private HashMap<String,Object> params;
    public ParamHolder()
    {

        params=new HashMap<String,Object>();
    }


    public String getName() {
        return name;
    }
}
