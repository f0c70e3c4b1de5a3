package kd.scm.srm.webapi.service;

/**
 * 首页信息
 */
public interface IMainPageService {}
