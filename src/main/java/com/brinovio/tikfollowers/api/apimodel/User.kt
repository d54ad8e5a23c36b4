package com.brinovio.tikfollowers.api.apimodel

import com.brinovio.tikfollowers.model.UserInfo

/**
 * The user API answers with the same user and stats objects as the profile page's userInfo.
 */
typealias User = UserInfo
