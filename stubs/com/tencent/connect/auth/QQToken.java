// Stand-in for the Tencent QQ sign-in SDK (not served): session token, always empty.
package com.tencent.connect.auth;

public class QQToken {
}
