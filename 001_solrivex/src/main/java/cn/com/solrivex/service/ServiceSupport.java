package cn.com.solrivex.service;

/**
 * 业务服务基类。
 */
public class ServiceSupport {
}
