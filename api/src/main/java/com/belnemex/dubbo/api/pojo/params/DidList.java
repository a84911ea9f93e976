package com.belnemex.dubbo.api.pojo.params;

import java.util.ArrayList;

/**
 * @Description 设备列表
 */
public class DidList<T> extends ArrayList<T> {

}
