/*
 * Empty holder class in the constants package that declares no members.
 */
package cn.com.solrivex.constants;

public class Command {
}
