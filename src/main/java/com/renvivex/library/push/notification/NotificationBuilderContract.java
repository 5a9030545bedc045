package com.renvivex.library.push.notification;

/**
 * 通知创建接口
 */

interface NotificationBuilderContract {
}
