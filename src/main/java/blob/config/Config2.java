package blob.config;

public class Config2 {
}
