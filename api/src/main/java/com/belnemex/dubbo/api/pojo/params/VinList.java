/*
 * A generic list that adds no members to ArrayList, so it behaves exactly like ArrayList.
 */
package com.belnemex.dubbo.api.pojo.params;

import java.util.ArrayList;

public class VinList<T>  extends ArrayList<T> {

}
