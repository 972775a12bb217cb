/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.ixvonia.rjt.bean;

public class ClientInfo {
}
