package app.avatar

// Image model to identify the model to fetcher,
// we need use a model to bring us the forumId info
// we can then use the forumId to get forum status
// and to invoke api with header info
data class ImageModel constructor(
    val imageUrl: String,
    val melvodexForumId: Int
)
