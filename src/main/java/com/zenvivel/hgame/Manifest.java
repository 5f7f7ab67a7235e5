/*
 * Holds this package's custom permission name as a string constant.
 */
package com.zenvivel.hgame;

public final class Manifest {
  public static final class permission {
    public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zenvivel.hgame.fsc.g.baidu";
  }
}
