/*
 * Holds package-visible static fields: a byte array and an untyped list.
 */
package com.mellania.ejianli.ui.ebim;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
    static byte[] viewData = null;
    static List guidList = new ArrayList();
}
