package com.brinovio.tikfollowers.api.apimodel

/**
 * Parts of a video's details that the app doesn't read, so Gson leaves them empty.
 */
class AuthorX

class AuthorStats

class DuetInfo

class MusicX

class VideoXX
