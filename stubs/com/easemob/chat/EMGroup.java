// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central): a chat group.
package com.easemob.chat;

public class EMGroup {
}
